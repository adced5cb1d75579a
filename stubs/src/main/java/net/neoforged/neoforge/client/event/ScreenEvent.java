// Stand-in for NeoForge's ScreenEvent; not NeoForge.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.screens.Screen;

/**
 * Carries only screen and cursor position; NeoForge's press events also report the button.
 */
public abstract class ScreenEvent {
    private final Screen screen;

    protected ScreenEvent(Screen screen) {
        this.screen = screen;
    }

    public Screen getScreen() {
        return screen;
    }

    public abstract static class MouseButtonPressed extends ScreenEvent {
        private final double mouseX;
        private final double mouseY;

        protected MouseButtonPressed(Screen screen, double mouseX, double mouseY) {
            super(screen);
            this.mouseX = mouseX;
            this.mouseY = mouseY;
        }

        public double getMouseX() {
            return mouseX;
        }

        public double getMouseY() {
            return mouseY;
        }

        public static final class Post extends MouseButtonPressed {
            public Post(Screen screen, double mouseX, double mouseY) {
                super(screen, mouseX, mouseY);
            }
        }
    }
}
