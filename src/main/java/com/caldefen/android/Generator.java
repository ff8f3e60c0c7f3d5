package com.caldefen.android;

/** DispatchRunnable kind 2 runs a generation step on the generator's thread; nothing else in the tree says what it makes, so it counts the steps. */
public final class Generator {
    public int generations;

    public static void generate(Generator generator) {
        generator.generations++;
    }
}
