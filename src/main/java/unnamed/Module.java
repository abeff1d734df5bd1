package unnamed;

import java.util.Collection;
import java.util.Hashtable;

/**
 * A module named by -modules: the class "&lt;package&gt;.&lt;name&gt;.Module", started by AppBootstrap.loadModules.
 */
public interface Module {

    // porneste modulul; runtimeInfos tine serverele programului (ex. "Runtime_Jetty_Key")
    default void init(String[] args, Hashtable runtimeInfos) {}

    // elementele de meniu ale modulului (ModuleMenuItem), sau null
    default Collection getMenuItems() {
        return null;
    }

    // ecranele modulului (PanelInfo), sau null
    default Collection getPanels() {
        return null;
    }

    /**
     * Null by default, like the menu items and panels: a module without dependencies need not
     * override it.
     */
    default Collection getDependencies() {
        return null;
    }

    // exportul de date al modulului
    default void export(String[] args, Hashtable params) {}
}
