package hg.game;

import java.util.Vector;

public class Dialog
{
    public int id;
    private int designIndex;
    public Vector threads;

    public Dialog(int var_id, int var_designIndex)
    {
        super();
        id = var_id;
        designIndex = var_designIndex;
        threads = new Vector();
    }

    /**
     * Can be called on every update, because addThread skips event ids that are already present.
     */
    public final void addAllThreads()
    {
        // the first entry of a dialog definition is its id, the rest are thread event ids
        for(int var_i = 1; var_i < GameDesignDialogs.dialogDefinitions[designIndex].length; ++var_i)
        {
            addThread(GameDesignDialogs.dialogDefinitions[designIndex][var_i]);
        }
    }

    /**
     * Adds one DialogThread for each thread definition whose entry 0 equals threadId. If several
     * definitions match, all of them are added at once. Nothing is added when a thread with this
     * id already exists.
     */
    public final void addThread(int threadId)
    {
        boolean var_initialized = false;
        int var_i;
        for(var_i = 0; var_i < threads.size(); ++var_i)
        {
            DialogThread var_thread = (DialogThread)threads.elementAt(var_i);
            Object var_tempObject = null;
            if(var_thread.threadId == threadId)
            {
                var_initialized = true;
            }
        }
        if(!var_initialized)
        {
            for(var_i = 0; var_i < GameDesignDialogs.threadDefinitions.length; ++var_i)
            {
                if(GameDesignDialogs.threadDefinitions[var_i][0] == threadId)
                {
                    DialogThread var_newThread = new DialogThread(threadId, var_i);
                    threads.addElement(var_newThread);
                }
            }
        }
    }
}
