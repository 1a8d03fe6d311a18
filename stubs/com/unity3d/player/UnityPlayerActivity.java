// Stands in for the Unity engine's player activity (com.unity3d.player, from Unity's classes.jar), which can't be had here.
package com.unity3d.player;

import android.app.Activity;

/**
 * A plain Activity: there is no Unity player view. Subclasses override the lifecycle methods
 * (onCreate, onStart, onActivityResult, onNewIntent...) and call super as they would on Unity's.
 */
public class UnityPlayerActivity extends Activity {
}
