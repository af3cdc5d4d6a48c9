/*
 * Popup contract: show a message, show an error with a click action, or hide.
 */
package ui.popup;

import android.view.View;

import app.player3.PlayerError;

public interface Popup
{
	void showMessage(String content);
	
	void showWithAction(PlayerError error, View.OnClickListener listener);
	
	void hide();
}
