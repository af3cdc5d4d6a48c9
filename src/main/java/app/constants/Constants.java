/*
 * Holds one shared integer constant, DEFAULT_FLAG, set to one.
 */
package app.constants;

public interface Constants {
    int DEFAULT_FLAG = 1;
}
