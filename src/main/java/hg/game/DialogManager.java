/*
 * Keeps one Dialog per entry of GameDesignDialogs.dialogDefinitions, in definition order, each
 * with its id taken from entry 0 of that definition. updateDialogs gives every dialog the threads
 * its definition lists. addThreadToDialog and removeThreadFromDialog change the threads of the
 * dialogs with a given id, and save writes each dialog's current thread ids so they can be read
 * back.
 */
package hg.game;

import java.io.DataOutputStream;
import java.util.Vector;

public class DialogManager
{
    public Vector dialogs;

    public DialogManager(GameObjectManager gameObjectManager)
    {
        super();
        dialogs = new Vector();
        for(int var_i = 0; var_i < GameDesignDialogs.dialogDefinitions.length; ++var_i)
        {
            Dialog var_dialog = new Dialog(GameDesignDialogs.dialogDefinitions[var_i][0], var_i);
            dialogs.addElement(var_dialog);
        }
    }

    public final void updateDialogs()
    {
        for(int var_i = 0; var_i < dialogs.size(); ++var_i)
        {
            Dialog var_dialog = ((Dialog)dialogs.elementAt(var_i));
            // addThread skips an id that is already present, so calling this again adds no
            // duplicate threads.
            var_dialog.addAllThreads();
        }
    }

    /**
     * Adds thread threadid to every dialog whose id is dialogid.
     */
    public final void addThreadToDialog(int threadid, int dialogid)
    {
        for(int var_i = 0; var_i < dialogs.size(); ++var_i)
        {
            Dialog var_dialog;
            if((var_dialog = ((Dialog)dialogs.elementAt(var_i))).id == dialogid)
            {
                var_dialog.addThread(threadid);
            }
        }
    }

    /**
     * Removes every thread with id threadid from each dialog whose id is dialogid.
     */
    public final void removeThreadFromDialog(int threadid, int dialogid)
    {
        for(int var_i = 0; var_i < dialogs.size(); ++var_i)
        {
            Dialog var_match;
            if((var_match = ((Dialog)dialogs.elementAt(var_i))).id == dialogid)
            {
                int var_j = threadid;
                Dialog var_dialog = var_match;
                int var_k = 0;
                // Removing at var_k shifts the next thread into that slot, and the decrement
                // cancels the increment so that thread is still checked. Example: ids [5, 5, 7]
                // with threadid 5 leave [7].
                while(var_k < var_dialog.threads.size())
                {
                    if(((DialogThread)var_dialog.threads.elementAt(var_k)).threadId == var_j)
                    {
                        var_dialog.threads.removeElementAt(var_k);
                        --var_k;
                    }
                    ++var_k;
                }
                var_match.threads.size();
            }
        }
    }

    /**
     * Writes what SaveGameManager.loadGame reads: the dialog count, then per dialog its id, a
     * byte thread count and the event id of each thread.
     */
    public final void save(DataOutputStream dos)
    {
        try
        {
            dos.writeInt(dialogs.size());
            for(int var_i = 0; var_i < dialogs.size(); ++var_i)
            {
                Dialog var_dialog = (Dialog)dialogs.elementAt(var_i);
                dos.writeInt(var_dialog.id);
                // writeByte stores only the low eight bits of the count.
                dos.writeByte(var_dialog.threads.size());
                for(int var_k = 0; var_k < var_dialog.threads.size(); ++var_k)
                {
                    dos.writeInt(((DialogThread)var_dialog.threads.elementAt(var_k)).threadId);
                }
            }
        }
        catch(Throwable t) {}
    }
}
