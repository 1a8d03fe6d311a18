/*
 * Keeps one shared holder of the current user's uid and access key; setUserInfo copies both from a
 * User or resets both to empty on null.
 */
package com.calvalio.announcement.model

import com.gs.android.base.model.User

class AnnouncementModelData private constructor() {
    private var uid: String = ""
    private var accessKey: String = ""

    companion object {
        private var instance: AnnouncementModelData? = null

        fun getInstance(): AnnouncementModelData {
            // Rechecks under the lock so a thread that waited keeps the instance another thread
            // just created.
            return instance ?: synchronized(this) {
                instance ?: AnnouncementModelData().also { instance = it }
            }
        }
    }

    fun setUserInfo(user: User?) {
        user?.let {
            uid = it.uid
            accessKey = it.accessKey
        } ?: run {
            uid = ""
            accessKey = ""
        }
    }

    fun getUserId(): String {
        return uid
    }

    fun getAccessKey(): String {
        return accessKey
    }
}
