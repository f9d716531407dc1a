package hg.game;

public class DialogThread
{
    public int priority;
    public int threadId;
    public int designIndex;

    public DialogThread(int var_threadId, int var_designIndex)
    {
        super();
        threadId = var_threadId;
        designIndex = var_designIndex;
        // Priority is entry 1 of the thread definition. Entry 0 is the thread id.
        priority = GameDesignDialogs.threadDefinitions[designIndex][1];
    }
}
