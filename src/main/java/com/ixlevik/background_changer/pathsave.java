package com.ixlevik.background_changer;

import android.graphics.Path;

/** One stroke of MyScratchView: its path and the reveal size that it began with. */
public class pathsave {
    private final Path p;
    private final int revealSize;

    public pathsave(Path p, int revealSize) {
        this.p = p;
        this.revealSize = revealSize;
    }

    public Path getP() {
        return p;
    }

    public int getRevealSize() {
        return revealSize;
    }
}
