package hg.game;

public class DialogThread
{
    public int priority;
    public int eventId;
    public int designIndex;

    public DialogThread(int var_eventId, int var_designIndex)
    {
        super();
        eventId = var_eventId;
        designIndex = var_designIndex;
        // Priority is entry 1 of the thread definition. Entry 0 is the event id.
        priority = GameDesignDialogs.threadDefinitions[designIndex][1];
    }
}
