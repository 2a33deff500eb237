/*
 * One row of the navigation drawer: its label and icon resource.
 */
package weltarex.agt.ecorutas.baseviews.stage;

public class DrawerItem {

    private String name;
    private int iconId;

    public DrawerItem(String name, int iconId) {
        this.name = name;
        this.iconId = iconId;
    }

    public String getName() {
        return name;
    }

    public int getIconId() {
        return iconId;
    }
}
