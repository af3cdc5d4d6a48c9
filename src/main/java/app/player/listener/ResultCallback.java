/*
 * Redeclares the single method of Permissions.PermissionResultListener with the same signature.
 */
package app.player.listener;

import app.player.dialog.Permissions;

public interface ResultCallback extends Permissions.PermissionResultListener {

  @Override
  void onPermissionResult(int requestCode, int[] results, Object context);
}
