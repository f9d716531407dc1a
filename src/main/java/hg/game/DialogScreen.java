package hg.game;

import hg.util.Gfx;
import hg.util.Language;

public class DialogScreen
{
    public int lineIndex;
    public int lineCount;
    public int dialogId;
    private int posX;
    private int posY;
    private Dialog dialog;
    private DialogThread thread;
    public int optionCount;
    public EventQueue[] queues;
    public int[] eventIds;

    public DialogScreen(int dialogid, DialogManager dialogManager, int x, int y)
    {
        super();
        lineIndex = 0;
        lineCount = 0;
        dialogId = dialogid;
        posX = x;
        posY = y;
        int var_i;
        // There is no break, so if several dialogs share the id, the last one wins.
        for(var_i = 0; var_i < dialogManager.dialogs.size(); ++var_i)
        {
            Dialog var_candidate;
            if((var_candidate = ((Dialog)dialogManager.dialogs.elementAt(var_i))).id == dialogid)
            {
                dialog = var_candidate;
            }
        }
        // pick the thread with the highest priority
        int var_priority = -1;
        // The strict comparison keeps the earlier thread on a tie, and only a priority above -1
        // can be picked.
        for(int var_j = 0; var_j < dialog.threads.size(); ++var_j)
        {
            DialogThread var_candidateThread;
            if((var_candidateThread = ((DialogThread)dialog.threads.elementAt(var_j))).priority > var_priority)
            {
                thread = var_candidateThread;
                var_priority = thread.priority;
            }
        }
        // spoken lines are stored as (negative speaker, text) pairs after the header
        for(var_i = 2; GameDesignDialogs.threadDefinitions[thread.designIndex][var_i] <= -1; var_i += 2)
        {
            ++lineCount;
        }
        // the remaining entries are (event, text, extra) option triples
        optionCount = GameDesignDialogs.threadDefinitions[thread.designIndex].length - (2 + (lineCount << 1));
        optionCount /= 3;
        queues = new EventQueue[optionCount];
        eventIds = new int[optionCount];
        showLine(lineIndex);
    }

    public final void showLine(int lineIndex)
    {
        // Speaker entries are negative, so negating them gives a positive code. lineIndex 1 reads
        // entry 4, and its text is at entry 5.
        int var_speaker = -GameDesignDialogs.threadDefinitions[thread.designIndex][(lineIndex << 1) + 2];
        int var_portrait = 0;
        int var_sprite = 0;
        int var_frame = 0;
        // Codes below 128 map through speakerPortraits, so speaker 3 reads index 2. Codes of 128
        // and up are used as the portrait directly.
        if(var_speaker < 128)
        {
            var_portrait = GameDesignDialogs.speakerPortraits[var_speaker - 1];
        }
        else
        {
            var_portrait = var_speaker;
        }
        // The text component gets this shifted value, while the portrait was already chosen from
        // the unshifted code.
        var_speaker += 42;
        // Portraits 1 to 4 are frames 0 to 3 of sprite 303. Portraits 5 to 127 each have their own
        // sprite from 304 on, so portrait 7 is sprite 306, frame 0. Portrait 0 leaves sprite and
        // frame at 0.
        if(var_portrait >= 1 && var_portrait <= 4)
        {
            var_sprite = 303;
            var_frame = var_portrait - 1;
        }
        if(var_portrait > 4 && var_portrait < 128)
        {
            var_sprite = 304 + (var_portrait - 5);
            var_frame = 0;
        }
        if(var_portrait >= 128)
        {
            var_portrait -= 128;
            var_sprite = 289;
            // The column is p % n and the row is p / n, placed from bit 4 up, where n =
            // Gfx.getAttr(289, 2). Example with n = 8 and p = 19: 3 + (2 << 4) = 35.
            var_frame = var_portrait % Gfx.getAttr(289, 2) + (var_portrait / Gfx.getAttr(289, 2) << 4);
        }
        Game.messages.addMessage(1);
        MessageManager var_messageManager = Game.messages;
        String var_text = Language.get(GameDesignDialogs.threadDefinitions[thread.designIndex][(lineIndex << 1) + 3]);
        int var_textSpeaker = var_speaker;
        int var_textFrame = var_frame;
        int var_textSprite = var_sprite;
        
        int[] var_style = MessageManager.copyArray(MessageManager.styleTable[7]);
        Smartbox var_box = var_messageManager.messages[var_messageManager.currentIndex].box;
        Message var_message = var_messageManager.messages[var_messageManager.currentIndex];
        SmartboxComponentImageText var_component;
        int var_componentSize = (var_component = new SmartboxComponentImageText(var_textSprite, var_textFrame, var_textSpeaker, var_text, var_style, var_box.origin, Gfx.getSpriteWidth(var_box.arrowSprite), 4, var_message)).height;
        // Entry 1 takes itemCount before itemCount is reset to origin below, so these steps must
        // stay in this order.
        var_style[1] = var_box.itemCount;
        var_style[2] = var_componentSize;
        var_box.children.addElement(var_component);
        var_box.elementStyles.addElement(var_style);
        var_box.itemCount = var_box.origin;
        var_box.contentSize += var_componentSize;
        var_messageManager.messages[var_messageManager.currentIndex].extendTime(750);
        var_messageManager.updateLayout();
        // Each line before the last gets a plain continue option. Only the last line gets the
        // reply options.
        if(lineIndex < lineCount - 1)
        {
            Game.messages.addOption(this, 0);
        }
        else
        {
            int var_eventIndex = 0;
            for(int var_option = 0; var_option < optionCount; ++var_option)
            {
                int var_eventId = GameDesignDialogs.threadDefinitions[thread.designIndex][(lineCount << 1) + 2 + var_option * 3];
                // The lookup keeps the last matching event. var_eventIndex is set only once
                // outside the option loop, so an option with no matching event reuses the previous
                // option's index, or 0 for the first option.
                for(int var_e = 0; var_e < GameDesignEvents.events.length; ++var_e)
                {
                    if(GameDesignEvents.events[var_e][0] == var_eventId)
                    {
                        var_eventIndex = var_e;
                    }
                }
                // The lineIndex parameter is reused to hold the option's text entry. Example with
                // lineCount 2 and option 1: the event is at 2 + 4 + 3 = 9, the text at 10 and the
                // extra value at 11.
                lineIndex = GameDesignDialogs.threadDefinitions[thread.designIndex][(lineCount << 1) + 2 + var_option * 3 + 1];
                int var_optionExtra = GameDesignDialogs.threadDefinitions[thread.designIndex][(lineCount << 1) + 2 + var_option * 3 + 2];
                queues[var_option] = new EventQueue(GameDesignEvents.events[var_eventIndex], 1, posX, posY);
                eventIds[var_option] = var_eventId;
                MessageManager var_optionManager = Game.messages;
                int var_argExtra = var_optionExtra;
                int var_argText = lineIndex;
                int var_argEvent = var_eventId;
                DialogScreen var_screen = this;
                
                MessageOption var_messageOption = new MessageOption(var_screen, var_optionManager.messages[var_optionManager.currentIndex], var_argEvent, -1, var_argText, var_argExtra);
                var_optionManager.messages[var_optionManager.currentIndex].options.addElement(var_messageOption);
                var_optionManager.updateLayout();
                Game.messageOpen = true;
                // This is set again on every option pass, so it ends at the current message index.
                var_optionManager.lastOptionIndex = var_optionManager.currentIndex;
            }
        }
        // This runs after either branch, so it follows every shown line.
        Game.messages.shiftOthers();
    }
}
