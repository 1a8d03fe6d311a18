/*
 * Shows a single notice as a page of the notice pager. A notice whose template code is the web
 * template loads its url in a CommonWebView, and any other notice shows its title and its content
 * rendered from simple HTML. The notice travels in the fragment's arguments so the page can be
 * rebuilt from them alone.
 */
package com.calvalio.announcement.view;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calvalio.announcement.model.AnnouncementResModel;
import com.calvalio.webcontainer.BridgeHandlerController;
import com.calvalio.webcontainer.CommonWebView;
import com.calvalio.webcontainer.util.WebContainCommonUtils;
import com.gs.android.base.utils.ResourceUtil;

/**
 * One notice: its web page for the web template, else its title and text.
 */
public class AnnouncementFragment extends Fragment {

    private static final String KEY_NOTICE = "notice";

    /**
     * Putting the notice into the arguments Bundle lets the framework rebuild the fragment with
     * the same notice after the pager or activity recreates it.
     */
    public static AnnouncementFragment newInstance(AnnouncementResModel.AnnouncementDetailData notice) {
        AnnouncementFragment fragment = new AnnouncementFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_NOTICE, notice);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments always hold a notice when the fragment comes from newInstance.
        AnnouncementResModel.AnnouncementDetailData notice = (AnnouncementResModel.AnnouncementDetailData) requireArguments().getSerializable(KEY_NOTICE);
        // The check is a string match against "web", so a null template code falls to the text
        // layout.
        if (AnnouncementResModel.AnnouncementDetailData.TEMPLATE_WEB.equals(notice.template_code)) {
            View view = inflater.inflate(ResourceUtil.getLayoutId(getContext(), "gsc_fragment_announcement_web"), container, false);
            initWebPage((CommonWebView) view.findViewById(ResourceUtil.getId(getContext(), "cwv_gsc_announcement_web")), notice.url);
            return view;
        }
        View view = inflater.inflate(ResourceUtil.getLayoutId(getContext(), "gsc_fragment_announcement_text"), container, false);
        ((TextView) view.findViewById(ResourceUtil.getId(getContext(), "tv_gsc_announcement_title"))).setText(notice.title);
        ((TextView) view.findViewById(ResourceUtil.getId(getContext(), "tv_gsc_announcement_content"))).setText(notice.content == null ? "" : Html.fromHtml(notice.content));
        return view;
    }

    /**
     * Runs for each web notice page, before the url loads.
     */
    private void initWebPage(CommonWebView webView, String url) {
        // The application and the bridge handlers are set up before loadUrl, so they are in place
        // when the page starts loading.
        WebContainCommonUtils.setApplication(requireActivity().getApplication());
        BridgeHandlerController.registerGeneralHandler();
        BridgeHandlerController.registerBusinessHandler();
        // The toolbar is switched off and the error view on for notice pages.
        webView.showToolbar(false);
        webView.showErrorView(true);
        webView.loadUrl(url);
    }
}
