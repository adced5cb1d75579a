// Stand-in for JEI's IGuiHandlerRegistration; not JEI.
package mezz.jei.api.registration;

import mezz.jei.api.gui.handlers.IGhostIngredientHandler;
import mezz.jei.api.gui.handlers.IGuiContainerHandler;

public interface IGuiHandlerRegistration {
    void addGenericGuiContainerHandler(Class<?> screenClass, IGuiContainerHandler<?> handler);

    void addGhostIngredientHandler(Class<?> screenClass, IGhostIngredientHandler<?> handler);
}
