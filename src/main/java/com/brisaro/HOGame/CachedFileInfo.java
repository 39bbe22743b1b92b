/*
 * Adds a display title, defaulting to empty, to the cached-file record.
 */
package com.brisaro.HOGame;

class CachedFileInfo extends CachedFile {
    public String title = "";
}
