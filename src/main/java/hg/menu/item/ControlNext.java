package hg.menu.item;

/**
 * Links a controls page (MenuControls) to its neighbouring pages: keys 4 and 3 open nextIndex and
 * prevIndex, -1 meaning none. It takes no room and draws nothing.
 */
public class ControlNext extends AbstractItem
{
    public int nextIndex = -1;
    public int prevIndex = -1;

    public ControlNext(int nextIndex, int prevIndex)
    {
        this.nextIndex = nextIndex;
        this.prevIndex = prevIndex;
    }
}
