/*
 * Two constants naming the player implementations to choose between.
 */
package app.player.media;

public enum PlayerType {

	MEDIA_PLAYER, IJK_PLAYER,
}
