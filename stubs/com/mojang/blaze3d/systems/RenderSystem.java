// Stand-in for blaze3d's render system (Minecraft client): the render thread is the thread that first asks.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private static Thread renderThread;

    private RenderSystem() {
    }

    public static synchronized boolean isOnRenderThread() {
        if (renderThread == null) {
            renderThread = Thread.currentThread();
        }
        return renderThread == Thread.currentThread();
    }

    public static void assertOnRenderThread() {
        if (!isOnRenderThread()) {
            throw new IllegalStateException("not on the render thread");
        }
    }
}
