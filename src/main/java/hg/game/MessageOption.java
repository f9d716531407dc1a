/*
 * Represents one selectable option attached to a message, pairing a target object with an action
 * code. The constructor picks a default icon from the action unless both icon values are given,
 * and derives a priority from the action parameter. execute dispatches on the target's runtime
 * type: a HeroCharacterScreen target gets the matching screen call, while a DialogScreen target
 * either advances its lines or runs a queued event and may close the dialog. Both paths set the
 * owning message's autoScroll.
 */
package hg.game;

public class MessageOption {
	/**
	 * -1 in iconType, iconIndex or priority means no value was set.
	 */
	public int iconType;
	public int iconIndex;
	public int priority;

	// Static constants
	public final static int COMPLETE_PATH = 0;
	public final static int UPGRADE_IMPLANT = 1;
	public final static int SHOW_INFO = 2;
	public final static int UNEQUIP = 3;
	public final static int CONFIRM_UNEQUIP = 4;
	public final static int SELL = 5;
	public final static int BUY = 6;
	public final static int BUY_BACK = 7;
	
	// Internal stuff
	private Object target;
	private Message owner;
	private int action;
	private int actionParam;
	
	// Constructor
	public MessageOption(Object target, Message m, int action, int actionParam, int iconType, int iconIndex) {
		this.action = action;
		this.actionParam = actionParam;
		this.target = target;
		this.owner = m;
		
		this.iconType = -1;
		this.iconIndex = -1;
		this.priority = -1;
		
		// Set default settings
		if (iconType == -1) {
			switch (action) {
				case COMPLETE_PATH: {
					this.iconType = 1;
					this.iconIndex = 0;
					
					break;
				}

				case UPGRADE_IMPLANT: {
					this.iconType = 1;
					this.iconIndex = 0;
					
					break;
				}

				case SHOW_INFO: {
					this.iconType = 1;
					this.iconIndex = 1;
					
					break;
				}

				case UNEQUIP:
				case CONFIRM_UNEQUIP: {
					this.iconType = 1;
					// The unequip icon depends on the character screen mode; modes other than 0
					// and 1 leave iconIndex at -1.
					if (Game.heroes.characterScreen.mode == 0) { this.iconIndex = 5; }
					if (Game.heroes.characterScreen.mode == 1) { this.iconIndex = 4; }
					
					break;
				}
				
				case BUY: {
					this.iconType = 1;
					this.iconIndex = 0;
					
					break;
				}
				
				case BUY_BACK: {
					this.iconType = 1;
					this.iconIndex = 0;
					
					break;
				}
				
			}
		
		}
		
		if (actionParam > 0) { this.priority = actionParam; }
		// Explicit icons apply only when both values are at least 0; an iconType of 0 or more with
		// an iconIndex of -1 skips both the defaults and this override.
		if (iconType >= 0 && iconIndex >= 0) {
			this.iconType = iconType;
			this.iconIndex = iconIndex;
		}
		
		// Example: a SELL with quantity 3 keeps priority 3, and quantity 1 also keeps priority 1
		// since SELL has no icon. A parameter of 1 on an option that has an icon ends with
		// priority -1.
		if (actionParam == 1 && this.iconType != -1) { this.priority = -1; }
	}
	
	// Execute the option
	public final void execute() {
		if (target instanceof HeroCharacterScreen) {
			if (action == UPGRADE_IMPLANT) { ((HeroCharacterScreen) target).upgradeImplant(); owner.autoScroll = true; }
			if (action == UNEQUIP) { ((HeroCharacterScreen) target).unequipSelected(); owner.autoScroll = true; }
			if (action == CONFIRM_UNEQUIP) { ((HeroCharacterScreen) target).showUnequipPrompt(); owner.autoScroll = true; }
			if (action == SELL) { ((HeroCharacterScreen) target).sellToTrader(actionParam); owner.autoScroll = true; }

			if (action == BUY) { ((HeroCharacterScreen) target).buyFromTrader(false); owner.autoScroll = true; }
			if (action == BUY_BACK) { ((HeroCharacterScreen) target).buyFromTrader(true); owner.autoScroll = true; }
			
			// On a character screen these two actions only set autoScroll.
			if (action == SHOW_INFO || action == COMPLETE_PATH) {
				MessageOption option = this;
				if (option.target instanceof HeroCharacterScreen) { option.owner.autoScroll = true; }
				if (option.target instanceof DialogScreen) { option.owner.autoScroll = true; }
			}
		}
		
		if (target instanceof DialogScreen) {
			DialogScreen screen = (DialogScreen) target;
			int index = -1;
			boolean end = false;
			
			if (action == COMPLETE_PATH) {
				// Advances while lines remain; once lineIndex reaches lineCount the next
				// activation ends the dialog.
				if (screen.lineIndex < screen.lineCount) {
					screen.lineIndex++;
					screen.showLine(screen.lineIndex);
				} else { end = true; }
			} else {
				end = true;
				
				// If several event ids match, the last one wins; with no match nothing runs, but
				// the dialog still ends.
				for (int c = 0; c < screen.optionCount; c++) {
					if (screen.eventIds[c] == action) { index = c; }
				}
				
				if (index >= 0) { screen.queues[index].execute(); }
			}
			
			if (end) {
				// Movement is restored only when no drag, options screen or character screen is
				// active.
				if (!Game.dragging && !Game.optionsOpen && !Game.characterOpen) { Game.canMove = true; }
				Game.dialogOpen = false;
			}
			
			owner.autoScroll = true;
		}
		
	}
}
