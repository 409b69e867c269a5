package com.ixlevik.background_changer;

import android.graphics.Path;

/** One stroke of MyScratchView: its path and the reveal size that it began with. */
public class pathsave {
    private final Path path;
    private final int revealSize;

    public pathsave(Path path, int revealSize) {
        this.path = path;
        this.revealSize = revealSize;
    }

    public Path getPath() {
        return path;
    }

    public int getRevealSize() {
        return revealSize;
    }
}
