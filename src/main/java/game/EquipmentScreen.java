/*
 * Runs an equipment and trading screen for the active party member, with a cursor that moves
 * between five equipment sections (two rows each), the inventory strip, the party member row and,
 * in view-only mode, a shop bag grid. A selection works in two steps. showActions either records a
 * source through select(), which sets flag bits marking every valid target, or, when the cursor is
 * on a flagged target, equips at once or opens a confirmation in HG.messageMenu. activate,
 * unequip, sell and sellPart then commit using the pickSection and pickIndex that showActions
 * stored. onKey changes state and slot and recomputes the target, updateScroll eases the drawn
 * cursor and inventory scroll each frame, and paint draws everything from the shared flag arrays.
 */
package game;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

/**
 * Cursor areas in state and section: 0 to 4 are equipment sections, 5 is the inventory list, 6 is
 * the party member row and 7 is the bag grid.
 */
public final class EquipmentScreen {
   
        /**
         * Inventory shown in area 5; its item indices are the indices used in itemFlags.
         */
        private Inventory  inventory;
        private Party     party;

        // cursor position as drawn, moving towards the target
        private int       curX;
        private int       curY;
        // cursor area and slot to return to
        private int       prevState;
        private int       prevSlot;
    
        /**
         * Point the cursor slides towards, recomputed by updateTarget after every key.
         */
        private int       targetX;
        private int       targetY;

        /**
         * Cursor area. In sections 0 to 4, slot 0 is the row read by itemAt and slot 1 is the gear
         * row; in state 7, slot is a row-major grid index.
         */
        public int       state;
        private int       slot;
    
        /**
         * The current selection, separate from the cursor; section 6 with column 0 is the idle
         * value that reset writes.
         */
        private int       section;
        private int       column;

        /**
         * Item belonging to the current selection, or null when the selected slot is empty or
         * nothing is selected.
         */
        public Effect     selectedItem;

        /**
         * Shop bag found by selectBag; only read by the view-only grid and the trade methods.
         */
        private Bag  bag;

        /**
         * Target captured by showActions, read later by activate and unequip, so the commit
         * applies to where the cursor was when the dialog opened.
         */
        private int       pickSection;
        private int       pickIndex;

        /**
         * The constructor sets viewOnly to the opposite of canEquip, so exactly one of these two
         * flags is true.
         */
        private boolean     equipping;

        private boolean     viewOnly;

        /**
         * Grid size and last cell, set only in view-only mode; the last cell is kept for
         * bag.pending rather than a bag list entry.
         */
        private int       gridCols;
        private int       gridRows;
        private int       lastSlot;
    
        private int       gridX;
        private int       gridY;
    
        /**
         * Centre of the area left over once the inventory strip is placed; the equipment diagram
         * and the grid are centred on it.
         */
        private int       centerX;
        private int       centerY;

        // scrolling background strip, in 1/1000 pixel
        private int       stripY;

        /**
         * 0 when the inventory strip runs along the bottom edge, 1 when it runs down the right
         * edge.
         */
        public int        side;


        /**
         * Pairs of (dx, dy) from the centre, one pair per equipment section 0 to 4; section 3 sits
         * exactly on the centre.
         */
        private final static int[] offsets      = { -30, -24, -30, 24, 30, -24, 0, 0, 30, 24 };
        /**
         * Groups of four values (x1, y1, x2, y2) for the six connector lines that paint draws at
         * half scale.
         */
        private final static int[] formulaCoords = { -41, -80, -2, -80, 60, -9, 60, 2, 26, 2, 60, 
                                               2, -60, 10, -60, 2, -60, 2, -26, 2, 22, 70, 42, 70 };

        /**
         * Maps equipment sections 0 to 4 to an index into the member's gear and upgrades arrays;
         * sections 1 and 2 share index 2.
         */
        private final static int[] kindMap      = { 0, 2, 2, 1, 3 };

        // bit 1: valid target, bit 2: selected
        private int[][]    slotFlags;
        /**
         * Same bit meanings as slotFlags, one entry per inventory item; it is reallocated by reset
         * and select, so it can be shorter than the inventory after items are added, which hasFlag
         * guards against.
         */
        private int[]      itemFlags;


	/**
	 * Picks a layout from the height left under the top bar. Example: with Gfx.height 320, a top
	 * bar of 20 and the default panel height 94, remainH is 300, which is more than 118, so the
	 * strip goes along the bottom and side is 0.
	 */
	public EquipmentScreen ( Inventory targetInv,           Party        party, boolean       canEquip) {

		this.inventory = targetInv;
		this.party = party;
		this.equipping = canEquip;
		int remainH = (Gfx.height - HG.topBarHeight);
		if ( !canEquip ) this.viewOnly = true;
		this.state = 5;
		int panelHeight = 94;
		// Without image 272 the panel height defaults to 94.
		if ( Gfx.hasImage( 272 ) ) panelHeight = Gfx.imageHeight( 272 );
		// Needs room for the panel plus the 20 px strip plus 4 px of margin.
		if ( remainH > (panelHeight + 20) + 4 ) {
			
			this.side = 0;
			// A 20 px strip along the bottom, leaving the width of image 2 free at the right.
			targetInv.setLayout( 0, Gfx.height - 20, 
		        		Gfx.width - Gfx.imageWidth( 2 ), 20 );
			this.centerX = Gfx.width / 2;
			// Vertically centred between the top bar and the strip.
			this.centerY = ((Gfx.height - HG.topBarHeight) - 20) / 2 + HG.topBarHeight;
		} else {
			
			this.side = 1;
			// A 20 px column down the right edge, leaving the height of image 2 free at the
			// bottom.
			targetInv.setLayout( Gfx.width - 20, HG.topBarHeight, 
		        		20, Gfx.height - HG.topBarHeight - Gfx.imageWidth( 2 ) );
			this.centerX = (Gfx.width - 20) / 2;
			this.centerY = (Gfx.height - HG.topBarHeight) / 2 + HG.topBarHeight;
		}
		this.section = 6;
		this.column = 0;
		this.slotFlags = new int[5][2];
		this.itemFlags = new int[targetInv.items.size()];
		
		// State is 5 here, so the first target is the strip edge; copying it into curX and curY
		// makes the cursor start there instead of sliding in.
		this.updateTarget();
		this.curX = this.targetX;
		this.curY = targetY;
		// A 4 by 3 grid gives lastSlot 11; prevState 7 and prevSlot 10 make the first exit from
		// the inventory land on the grid.
		if ( this.viewOnly ) {
			this.gridCols = 4;
			this.gridRows = 3;
			this.lastSlot = this.gridCols * this.gridRows - 1;
			this.prevState = 7;
			this.prevSlot = 10;
			this.gridX = this.centerX - (this.gridCols * 20) / 2;
			this.gridY = this.centerY - (this.gridRows * 20) / 2;
		}
		// With equipping, the first exit from the inventory lands on row 1 of section 3.
		if ( this.equipping ) {
			this.prevState = 3;
			this.prevSlot = 1;
			if ( equipping && 
						!HG.tutorial.hasFlag( 115 ) && 
							party.stash.items.size() > 1 ) {
				
				// Marked only once, and only when the stash holds more than one item.
				HG.tutorial.markShown( 115 );
			}
		}
	}

        /**
         * Linear search of HG.bags.list; if several bags share the id the last one wins, and if
         * none matches, bag keeps its earlier value before refresh is called.
         */
        public final void selectBag( int bagNumber ) {
        	Bag currentBag;
        	for ( int i = 0; i < HG.bags.list.size(); i++ ) {
 				
 				currentBag = ( Bag )HG.bags.list.elementAt( i );
 				if ( currentBag.bagId == bagNumber ) {
 					
 					this.bag = currentBag;
 				}	 			
        	}
 			bag.refresh();
        }


        /**
         * Returns the row 0 item of the selected section to the inventory, using pickSection as
         * the slot. It does nothing while the inventory itself is selected or when a gear row is
         * selected.
         */
        public final void unequip() {
		if ( this.section != 5 ) {
			if ( this.column == 0 ) {
				
				// For section 1 with unlocked[6], the gear of that section is cleared as well as
				// the item.
				if ( this.section == 1 && 
						party.members[ party.active ].unlocked[ 6 ] ) {
					
					this.setGear( null, this.pickSection );
				}
				
				Effect stored = null;
				if ( ( stored = this.itemAt( this.pickSection ) ) != null ) {
					
					this.inventory.addItem( stored );
					this.inventory.layout();
					this.setItem( null, this.pickSection );
					// Reset happens only when an item was actually moved back.
					this.reset();					
				}
			}
		}
        }



        /**
         * Commits the action that showActions offered. When the pick is the current selection and
         * it is gear, this buys the next upgrade. Otherwise the pick must carry the valid-target
         * bit, and the selected item moves into it.
         */
        public final void activate() {
		if ( pickSection == this.section &&
					pickIndex == this.column ) {
			
			if ( selectedItem instanceof Obstacle ) {
				
				Obstacle gear = ( Obstacle )selectedItem;
				
				// Cost comes from the gear's own table, indexed by the current level. Example: at
				// level 1 it costs offsets[1] gold, then the level becomes 2.
				final int forceType = kindMap[ section ];
				int cost = gear.offsets[ party.members[ party.active ].upgrades[ forceType ] ];
				party.members[ party.active ].gold -= cost;
				party.members[ party.active ].upgrades[ forceType ]++;
				party.members[ party.active ].refreshGear();
				
				Gfx.playSound( 23 );
				// Returns early, so the upgrade plays sound 23 and not the common sound 22.
				return;
			}
		} else {
			
			if ( this.hasFlag( this.pickSection, this.pickIndex, 1 ) ) {
				
				if ( pickSection == 5 ) {
					
					// The target is an inventory item and the source is an equipment slot.
					final Effect current = ( Effect )this.inventory.items.elementAt( pickIndex );
					if ( !current.consumable ) {
						
						// For section 1 with unlocked[6], a message is shown instead of swapping.
						if ( this.section == 1 && 
								party.members[ party.active ].unlocked[ 6 ] ) {
							HG.messageMenu.addEntry( 1 );
							HG.messageMenu.addText( Gfx.getText( 498 ), 2 );
							HG.messageMenu.addValue( this, 0 );
							HG.messageMenu.shiftItems();
						} else {
							
							// Moves one piece of the stack into the selected slot and returns the
							// slot's previous item to the inventory; with an empty slot nothing
							// happens here, because showActions equips into empty slots directly.
							if ( selectedItem != null ) {
								
								final Effect copy = current.duplicate();
								
								this.inventory.removeAmount( current, 1 );
								copy.count = 1;
								this.setItem( copy, this.section );
								inventory.addItem( selectedItem );
								inventory.layout();
								
								this.reset();
							}
						}						
						
					}
					
					// Consumable inventory items are treated as gear and cast to Obstacle.
					if ( current.consumable ) {
						
						boolean allowed = true;
						
						// Gear of kind 23 needs a Food in the row 0 slot of section 1 that is
						// usable and not of kind 10.
						if ( current.kind == 23 ) {
							
							Food shieldSlot = null;
							Effect equip = null;
							if ( ( equip = 
									this.itemAt( 1 ) ) instanceof Food ) {
								
								shieldSlot = ( Food )equip;
								if ( !shieldSlot.isUsable() || shieldSlot.kind == 10 ) {
									
									allowed = false;
								}										
							} else {
								
								allowed = false;
							}
						}
						
						if ( allowed ) {
							
							final Effect copy = current.duplicate();
							
							// Must run before setGear, because gear of kind 1 or 2 first moves
							// equipment[1] into the stash.
							this.returnOffhand( copy );
							
							this.setGear( copy, section );
							
							// Charges copy.layer from the stash, the same amount confirmUpgrade
							// showed and checked.
							party.stash.removeItem( new Gold( ( ( Obstacle )copy ).layer ) );
							
						} else {
							
							HG.messageMenu.addEntry( 1 );
							HG.messageMenu.addText( Gfx.getText( 499 ), 2 );
							HG.messageMenu.addValue( this, 0 );
							HG.messageMenu.shiftItems();
						}
						this.reset();
					}
				} else {
					// The target is the row 0 slot; the selected inventory item swaps with the
					// slot's current item.
					if ( this.pickIndex == 0 ) {
						
						final Effect current = this.itemAt( this.pickSection );
						if ( this.pickSection == 1 && 
								party.members[ party.active ].unlocked[ 6 ] ) {
							HG.messageMenu.addEntry( 1 );
							HG.messageMenu.addText( Gfx.getText( 498 ), 2 );
							HG.messageMenu.addValue( this, 0 );
							HG.messageMenu.shiftItems();
						} else {
							
							if ( current != null ) {
								
								final Effect copy = this.selectedItem.duplicate();
								
								this.inventory.removeAmount( this.selectedItem, 1 );
								copy.count = 1;
								this.setItem( copy, this.pickSection );
								this.inventory.addItem( current );
								this.inventory.layout();
								
								this.reset();
							}
						}
					}
		
					// The target is the gear row; the selected inventory item is installed as
					// gear, with the same kind 23 check as above.
					if ( this.pickIndex == 1 ) {
						
						boolean add = true;
						
						if ( this.selectedItem.kind == 23 ) {
							
							Food shieldSlot = null;
							Effect equip = null;
							if ( ( equip = 
									this.itemAt( 1 ) ) instanceof Food ) {
								
								shieldSlot = ( Food )equip;
								if ( !shieldSlot.isUsable() || shieldSlot.kind == 10 ) {
									
									add = false;
								}										
							} else {
								
								add = false;
							}
						}
						
						if ( add ) {
							
							final Effect copy = this.selectedItem.duplicate();
							
							this.returnOffhand( copy );
							
							this.setGear( copy, this.pickSection );
							
							party.stash.removeItem( new Gold( ( ( Obstacle )copy ).layer ) );
							
						} else {
							
							HG.messageMenu.addEntry( 1 );
							HG.messageMenu.addText( Gfx.getText( 499 ), 2 );
							HG.messageMenu.addValue( this, 0 );
							HG.messageMenu.shiftItems();
						}
						this.reset();
					}				
				}
			}
			// Played even when the target was not flagged and nothing changed.
			Gfx.playSound( 22 );
		}
        }


        /**
         * Sells sellCount pieces at half price. Example: price 300 and 4 pieces give
         * 300*50*4/10000 = 6. The sold pieces become bag.pending, so the last grid cell can offer
         * them back.
         */
        public final void sellPart( int sellCount ) {
		int total = this.selectedItem.price * 50 * sellCount / 10000;
		final Effect copy = this.selectedItem.duplicate();
		copy.count = sellCount;
		this.bag.pending = copy;
		this.inventory.removeItem( copy );
		this.inventory.addItem( new Gold( total ) );
		this.inventory.layout();
		this.bag.refresh();
		Gfx.playSound( 24 );
		this.reset();
        }


        /**
         * Moves the selected bag item into the inventory and removes gold. isAll charges the half
         * rate and normal entries the full rate. Example: price 250 and count 2 give 2 at half
         * rate and 5 at full rate.
         */
        public final void sell( boolean isAll ) {
		int total = 0;
		if ( isAll ) total = this.selectedItem.price * 50 * this.selectedItem.count / 10000;
		else total = this.selectedItem.price * 100 * this.selectedItem.count / 10000;
		
		final Effect copy = this.selectedItem.duplicate();

		this.inventory.addItem( copy );
		this.inventory.removeItem( new Gold( total ) );
		this.inventory.layout();
		// Ordinary cells mark their bag entry through slotIds; the last cell instead empties the
		// pending buyback.
		if ( this.column != this.lastSlot ) {
			
			final int entryId = ( ( Integer )this.bag.slotIds.elementAt( this.column ) ).intValue();
			this.bag.mark( entryId, 2 );
		} else {
			
			this.bag.pending = null;
		}
		this.bag.refresh();
		Gfx.playSound( 24 );
		this.reset();
        }
    

        /**
         * Confirm-key handler that stores the cursor as pickSection and pickIndex. Three cases
         * follow: an info dialog when the cursor is on the current selection; an immediate equip
         * or a confirmation when the cursor is on a flagged target or a filled bag cell; otherwise
         * the cursor position becomes the new selection.
         */
        public final void showActions() {
		this.pickSection = this.state;
		this.pickIndex = this.slot;
		// The inventory cursor and the active member stand in for slot in areas 5 and 6.
		if ( this.pickSection == 5 ) this.pickIndex = this.inventory.cursor;
		if ( this.pickSection == 6 ) this.pickIndex = this.party.active;
		
		if ( this.section == this.pickSection &&
				this.column == this.pickIndex ) {
			
			// On the party row, the dialog shows the member's name and gold.
			if ( this.section == 6 ) {
				HG.messageMenu.addEntry( 1 );
				HG.messageMenu.addText( Gfx.getText( this.party.members[ this.column ].nameId ), 7 );
				HG.messageMenu.addText( Gfx.getText( 466 ) + ": " + this.party.members[ this.party.active ].gold, 5 );
				HG.messageMenu.addValue( this, 0 );
				HG.messageMenu.shiftItems();
			} else {
				if ( this.selectedItem != null ) {
					
					if ( equipping ) {
						this.showEquipInfo( selectedItem );
					}
					
					if ( viewOnly ) {
						this.showTradeInfo( selectedItem );
					}
				} else {
					// For an empty equipment slot, a hint text is chosen by section and row;
					// sections 1 and 2 share the same text for row 1.
					if ( this.section < 5) {
						int actionId = -1;
						if ( this.section == 0 && this.column == 0 ) actionId = 540;
						if ( this.section == 0 && this.column == 1 ) actionId = 541;
						if ( this.section == 3 && this.column == 0 ) actionId = 535;
						if ( this.section == 3 && this.column == 1 ) actionId = 536;
						if ( this.section == 1 && this.column == 0 ) actionId = 539;
						if ( ( this.section == 1 || this.section == 2 ) && this.column == 1 ) actionId = 538;
						if ( this.section == 2 && this.column == 0 ) actionId = 537;
						if ( this.section == 4 && this.column == 0 ) actionId = 542;
						if ( this.section == 4 && this.column == 1 ) actionId = 543;
						
						if ( actionId >= 0 ) {
							HG.messageMenu.addEntry( 1 );
							HG.messageMenu.addText( Gfx.getText( actionId ), 5 );
							HG.messageMenu.addValue( this, 0 );
							HG.messageMenu.shiftItems();
						}
					}
				}
			}
		} else {
			// Bag cells never carry flags, so any cell holding an item counts as a target.
			if ( this.hasFlag( this.pickSection, this.pickIndex, 1 )  ||
					( this.pickSection == 7 &&
							this.pickIndex < this.bag.inventory.items.size() ) ) {
				
				if ( pickSection == 5 ) {
					
					final Effect current = 
						( Effect )this.inventory.items.elementAt( this.pickIndex );
					if ( !current.consumable ) {
						
						// An empty slot takes one piece at once; an occupied slot opens a
						// comparison, and activate performs the exchange later.
						if ( selectedItem == null ) {
							
							final Effect copy = current.duplicate();
							
							this.inventory.removeAmount( current, 1 );
							this.inventory.layout();
							copy.count = 1;
							this.setItem( copy, this.section );
							this.reset();
						} else {
							
							swap( this.selectedItem, current );
						}
					}
					
					// Consumable inventory items only lead to the gear purchase dialog.
					if ( current.consumable ) {
						this.confirmUpgrade( ( Obstacle )current );
					}
				} else {
					
					if ( pickSection == 7 ) {
						
						// selectedItem is set before select, which sets it again from the same bag
						// index.
						selectedItem = ( Effect )bag.inventory.items.elementAt( pickIndex );
						this.select( pickSection, pickIndex );
					} else {
						
						// Row 0 target with an inventory item selected: equips at once into an
						// empty slot, otherwise asks first.
						if ( pickIndex == 0 ) {
							
							final Effect current = this.itemAt( this.pickSection );
							if ( current == null ) {
								
								final Effect copy = this.selectedItem.duplicate();
								
								this.inventory.removeAmount( this.selectedItem, 1 );
								this.inventory.layout();
								copy.count = 1;
								this.setItem( copy, this.pickSection );
								this.reset();
							} else {
								
								this.swap( current, this.selectedItem );
							}
						} 
						
						if ( this.pickIndex == 1 ) {
							
							this.confirmUpgrade( ( Obstacle )this.selectedItem );
						}
					}					
				}
			} else {
				
				// A position that is not a valid target replaces the selection.
				this.select( this.pickSection, this.pickIndex );
			}
		}
		Gfx.playSound( 22 );
        }


        /**
         * Info dialog for the selected item while equipping. Gear outside the inventory gets
         * upgrade cost and gold lines while its level is below 3, and the two confirm values only
         * when gold covers the cost. Other items get value 3, or value 4 in section 1 with
         * unlocked[6], when the inventory can store them.
         */
        private void showEquipInfo( Effect item ) {
		HG.messageMenu.addEntry( 1 );
		describe( item, null );
		if ( item instanceof Obstacle && this.section != 5 ) {
			
			final Obstacle gear = ( Obstacle )item;
			if ( this.party.members[ this.party.active ].upgrades[ gear.frameDelay ] < 3 ) {
				int cost = gear.offsets[ this.party.members[ this.party.active ].upgrades[ gear.frameDelay ] ];
				int gold = this.party.members[ this.party.active ].gold;
				if ( this.party.members[ this.party.active ].upgrades[ gear.frameDelay ] < 3 ) {
					HG.messageMenu.addText( Gfx.getText( 496 ) + ": " + cost, 5 );
				} else {
					HG.messageMenu.addText( Gfx.getText( 495 ), 5 );
				}
				HG.messageMenu.addText( Gfx.getText( 466 ) + ": " + gold, 5 );
				if ( gold >= cost && this.party.members[ this.party.active ].upgrades[ gear.frameDelay ] < 3 ) {
					HG.messageMenu.addSpacer();
					HG.messageMenu.addText( Gfx.getText( 497 ), 5 );
					HG.messageMenu.addValue( this, 1 );
					HG.messageMenu.addValue( this, 2 );
				} else {
					HG.messageMenu.addValue( this, 0 );
				}
			} else {
				HG.messageMenu.addValue( this, 0 );
			}
		} else {
			HG.messageMenu.addValue( this, 0 );
			if ( this.section != 5 && this.inventory.canStore ) {
				if ( this.section == 1 && this.party.members[ this.party.active ].unlocked[ 6 ] ) {
					HG.messageMenu.addValue( this, 4 );
				} else {
					HG.messageMenu.addValue( this, 3 );
				}
			}
		}
		HG.messageMenu.shiftItems();
        }


        /**
         * Trade dialog while viewing a bag. In the inventory it offers a sale at half price for
         * priced items that are neither KeyItem nor Gold. In the bag it shows the price, half rate
         * for the last cell and full rate elsewhere, and offers the purchase only when
         * party.stash.gold covers it.
         */
        private void showTradeInfo( Effect item ) {
		HG.messageMenu.addEntry( 1 );
		describe( item, null );
		if ( this.section == 5 ) {
			if ( !( this.selectedItem instanceof KeyItem ) && !( this.selectedItem instanceof Gold ) && this.selectedItem.price != 0 ) {
				int total = item.price * 50 * item.count / 10000;
				HG.messageMenu.addSpacer();
				if ( item.count == 1 ) {
					HG.messageMenu.addText( Gfx.getText( 477 ) + ": " + total, 7 );
					HG.messageMenu.addSpacer();
					HG.messageMenu.addText( Gfx.getText( 481 ), 5 );
					// sell button for a single piece
					MessageMenu menu = HG.messageMenu;
					// A single piece gets an extra button added straight to the current page, so
					// the page is relaid out and the menu marked dirty.
					MenuButton button = new MenuButton( this, menu.pages[ menu.page ], 5, 1, 1, 0 );
					menu.pages[ menu.page ].buttons.addElement( button );
					menu.relayout();
					HG.menuDirty = true;
					HG.messageMenu.addValue( this, 2 );
				} else {
					int step = 1;
					int unitPrice;
					// The unit price line is skipped when the half-rate price rounds down to 0.
					if ( ( unitPrice = item.price * 50 / 10000 ) > 0 ) {
						HG.messageMenu.addText( Gfx.getText( 479 ) + ": " + unitPrice, 7 );
					}
					HG.messageMenu.addText( Gfx.getText( 478 ) + ": " + total, 7 );
					HG.messageMenu.addSpacer();
					// Counter step grows with stack size: 1 below 20, 5 for 20 to 49, 10 for 50 to
					// 199 and 50 from 200. Example: 75 pieces give a step of 10.
					if ( item.count >= 20 && item.count < 50 ) step = 5;
					if ( item.count >= 50 && item.count < 200 ) step = 10;
					if ( item.count >= 200 ) step = 50;
					HG.messageMenu.addText( Gfx.getText( 473 ), 5 );
					HG.messageMenu.addCounter( this, step );
					HG.messageMenu.addCounter( this, item.count );
					HG.messageMenu.addValue( this, 2 );
				}
			} else {
				HG.messageMenu.addSpacer();
				HG.messageMenu.addText( Gfx.getText( 475 ), 7 );
				HG.messageMenu.addValue( this, 0 );
			}
		}
		if ( this.section == 7 ) {
			HG.messageMenu.addSpacer();
			if ( this.column == this.lastSlot ) {
				int price = item.price * 50 * item.count / 10000;
				HG.messageMenu.addText( Gfx.getText( 476 ) + ": " + price, 7 );
				HG.messageMenu.addText( Gfx.getText( 465 ) + ": " + this.inventory.gold, 7 );
				HG.messageMenu.addSpacer();
				if ( price <= this.party.stash.gold ) {
					HG.messageMenu.addText( Gfx.getText( 480 ), 5 );
					HG.messageMenu.addValue( this, 7 );
				} else {
					HG.messageMenu.addText( Gfx.getText( 471 ), 7 );
				}
			} else {
				int price = item.price * 100 * item.count / 10000;
				HG.messageMenu.addText( Gfx.getText( 476 ) + ": " + price, 7 );
				HG.messageMenu.addText( Gfx.getText( 465 ) + ": " + this.inventory.gold, 7 );
				HG.messageMenu.addSpacer();
				if ( price <= this.party.stash.gold ) {
					HG.messageMenu.addText( Gfx.getText( 472 ), 5 );
					HG.messageMenu.addValue( this, 6 );
				} else {
					HG.messageMenu.addText( Gfx.getText( 471 ), 7 );
				}
			}
			HG.messageMenu.addValue( this, 2 );
		}
		HG.messageMenu.shiftItems();
        }


        /**
         * Clears every flag and the selection; itemFlags is resized to the current inventory,
         * which matters after items were added or removed.
         */
        public final void reset() {
		this.slotFlags = new int[5][2];
		this.itemFlags = new int[ this.inventory.items.size() ];
		this.section = 6;
		this.column = 0;
		this.selectedItem = null;
        }
    

        /**
         * Makes (section, column) the selection, sets bit 1 on every place its item could go, then
         * sets bit 2 on the selection itself. Row 0 of section 2 cannot be selected until
         * unlocked[4] is set; the early return leaves the previous selection untouched.
         */
        private void select( int section, int column ) {
		
		if ( section == 2 && !party.members[ party.active ].unlocked[ 4 ] ) {
			if ( column != 1 ) return;
		}
		this.slotFlags = new int[5][2];
		this.itemFlags = new int[ this.inventory.items.size() ];
		this.section = section;
		this.column = column;
		// Source is an inventory item: Skill kinds 0, 1 and 2 go to row 0 of sections 0, 3 and 4;
		// Tool and Food go to row 0 of section 1, and of section 2 once unlocked; Obstacle
		// frameDelay picks the gear row.
		if ( this.section == 5 ) {
			this.selectedItem = ( Effect )this.inventory.items.elementAt( this.column );
			if ( this.selectedItem instanceof Skill ) {
				
				switch ( this.selectedItem.kind ) {
					case 0: this.setFlag( 0, 0, 1 ); break;
					case 1: this.setFlag( 3, 0, 1 ); break;
					case 2: this.setFlag( 4, 0, 1 ); break;
					default: break;
				}
			}
			if ( this.selectedItem instanceof Tool || this.selectedItem instanceof Food ) {
				this.setFlag( 1, 0, 1 );
				if ( party.members[ party.active ].unlocked[ 4 ] ) this.setFlag( 2, 0, 1 );
			}
			if ( this.selectedItem instanceof Obstacle ) {
				
				final Obstacle obstacle = ( Obstacle )this.selectedItem;
				switch ( obstacle.frameDelay ) {
					case 0:
						this.setFlag( 0, 1, 1 );
						break;
					case 1:
						this.setFlag( 3, 1, 1 );
						break;
					case 2:
						this.setFlag( 2, 1, 1 );
						this.setFlag( 1, 1, 1 );
						break;
					case 3:
						this.setFlag( 4, 1, 1 );
						break;
					default:
						break;
				}
			}
		} else {
			
			if ( this.section == 6 ) {
				// party member row: nothing to mark
			} else if ( section == 7 ) {
				this.selectedItem = null;
				// The last cell shows the pending buyback; a real bag entry at that index takes
				// precedence.
				if ( this.column == this.lastSlot ) {
					this.selectedItem = this.bag.pending;
				}
				if ( this.column < this.bag.inventory.items.size() ) {
					this.selectedItem = ( Effect )this.bag.inventory.items.elementAt( this.column );
				}
			} else {
				// Source is a row 0 slot: marks the inventory items that the same rules would send
				// to this section.
				if ( column == 0 ) {
					this.selectedItem = this.itemAt( this.section );
					for ( int i = 0; i < this.itemFlags.length; i++ ) {
						
						final Effect current = ( Effect )this.inventory.items.elementAt( i );
						boolean candidate = false;
						if ( this.section == 3 && current instanceof Skill ) {
							if ( current.kind == 1 ) candidate = true;
						}
						if ( this.section == 0 && current instanceof Skill ) {
							if ( current.kind == 0 ) candidate = true;
						}
						if ( this.section == 4 && current instanceof Skill ) {
							if ( current.kind == 2 ) candidate = true;
						}
						
						if ( this.section == 1 && ( current instanceof Tool || current instanceof Food ) ) {
							candidate = true;
						}
						
						if ( party.members[ party.active ].unlocked[ 4 ] && this.section == 2 && ( current instanceof Tool || current instanceof Food ) ) {
							candidate = true;
						}
						if ( candidate ) this.setFlag( 5, i, 1 );
					}
				}
				// Source is a gear row: marks inventory Obstacles whose frameDelay matches the
				// section; sections 1 and 2 both accept frameDelay 2.
				if ( column == 1 ) {
					final int type = kindMap[ this.section ];
					this.selectedItem = party.members[ party.active ].gear[ type ];
					for ( int i = 0; i < this.itemFlags.length; i++ ) {
						
						final Effect current = ( Effect )this.inventory.items.elementAt( i );
						if ( current instanceof Obstacle ) {
							
							final Obstacle obstacle = ( Obstacle )current;
							boolean candidate = false;
							final int g = obstacle.frameDelay;
							switch ( this.section ) {
								case 3:
									if ( g == 1 ) candidate = true;
									break;
								case 0:
									if ( g == 0 ) candidate = true;
									break;
								case 4:
									if ( g == 3 ) candidate = true;
									break;
								case 1:
								case 2:
									if ( g == 2 ) candidate = true;
									break;
								default:
									break;
							}
							if ( candidate ) this.setFlag( 5, i, 1 );
						}
					}
				}
			}
		}
		
		this.setFlag( this.section, this.column, 2 );
        }
    

        /**
         * Reads the row 0 item of an equipment section from the active member; sections 5 to 7
         * return null.
         */
        private Effect itemAt( int section ) {
		Effect current = null;
		switch ( section ) {
			case 0:
				current = this.party.members[ this.party.active ].skills[ 0 ];
				break;
			case 1:
				current = this.party.members[ this.party.active ].equipment[ 0 ];
				break;
			case 2:
				current = this.party.members[ this.party.active ].equipment[ 1 ];
				break;
			case 3:
				current = this.party.members[ this.party.active ].skills[ 1 ];
				break;
			case 4:
				current = this.party.members[ this.party.active ].skills[ 2 ];
				break;
			default:
				break;
		}
		return current;
        }


        /**
         * Writes the row 0 item of a section. Skill sections cast the item, so it must be a Skill
         * or null there. Equipment sections also clear the PlayerState cache, and stats are always
         * recalculated afterwards.
         */
        private void setItem( final Effect item, int section ) {
		switch ( section ) {
			case 0:
				this.party.members[ this.party.active ].skills[ 0 ] = ( Skill )item;
				break;
			case 1:
				this.party.members[ this.party.active ].equipment[ 0 ] = item;
				( ( PlayerState )this.party.members[ this.party.active ] ).cache = null;
				break;
			case 2:
				this.party.members[ this.party.active ].equipment[ 1 ] = item;
				( ( PlayerState )this.party.members[ this.party.active ] ).cache = null;
				break;
			case 3:
				this.party.members[ this.party.active ].skills[ 1 ] = ( Skill )item;
				break;
			case 4:
				this.party.members[ this.party.active ].skills[ 2 ] = ( Skill )item;
				break;
			default:
				break;
		}
		this.party.members[ this.party.active ].recalcStats();
		
		if ( item != null ) this.party.members[ this.party.active ].notifyChange( 4, null, false );
        }
    

        /**
         * Writes the member's gear through kindMap, so sections 1 and 2 write the same entry; null
         * clears it without the notify, apply or tutorial steps.
         */
        private void setGear( final Effect item, int section ) {
		
		final Obstacle gear = ( Obstacle )item;
		
		this.party.members[ this.party.active ].gear[ kindMap[ section ] ] = gear;
		this.party.members[ this.party.active ].refreshGear();
		if ( gear != null ) {
			
			this.party.members[ this.party.active ].notifyChange( 4, null, false );
			
			gear.applyState( this.party.members[ this.party.active ] );
			HG.tutorial.playCue( 106 );
		}
        }


        /**
         * For gear of kind 1 or 2, moves a copy of equipment[1] into HG.party.stash and empties
         * that slot.
         */
        private void returnOffhand( final Effect item ) {
		
		final Obstacle gear = ( Obstacle )item;
		
		if ( gear.kind == 1 || gear.kind == 2 ) {
			
			if ( this.party.members[ this.party.active ].equipment[ 1 ] != null ) {

				final Effect copy =
					this.party.members[ this.party.active ].equipment[ 1 ].duplicate();
				
				HG.party.stash.addItem( copy );
				
				this.party.members[ this.party.active ].equipment[ 1 ] = null;
			}
		}
        }
    

        /**
         * Bits are ORed in, so they accumulate until reset or select clears them; areas 6 and 7
         * keep no flags.
         */
        private void setFlag( int section, int column, int type ) {
		if ( section == 5 ) {
			this.itemFlags[ column ] |= type;
			return;
		}
		
		if ( section == 6 ) return;
		if ( section == 7 ) return;
		this.slotFlags[ section ][ column ] |= type;
        }
    

        /**
         * Tests bit 1 whatever type is passed; areas 6 and 7 always answer false, and inventory
         * indices past the array also answer false.
         */
        private boolean hasFlag( int section, int column, int type ) {
		boolean allow = false;
		if ( section == 5 ) {
			if ( column < this.itemFlags.length && ( this.itemFlags[ column ] & 0x01 ) > 0 ) allow = true;
		} else if ( section ==  6 ) {
			
			allow = false; 
		} else if ( section == 7 ) {
			
			allow = false;
		} else if ( ( this.slotFlags[ section ][ column ] & 0x01 ) > 0 ) {
			allow = true;
		}
		return allow;
        }
    

		/**
		 * Comparison dialog; the stat differences are the second argument's values minus the
		 * first's.
		 */
		private void swap( Effect userItem, Effect libraryItem ) {
		
		HG.messageMenu.addEntry( 1 );
		
		describe( libraryItem, userItem );
		HG.messageMenu.addSpacer();
		HG.messageMenu.addText( Gfx.getText( 482 ), 7 );
		HG.messageMenu.addValue( this, 1 );
		HG.messageMenu.addValue( this, 2 );
		
		HG.messageMenu.shiftItems();
		}


        /**
         * Purchase dialog priced at gear.layer; when the stash cannot pay, only value 0 is
         * offered.
         */
        private void confirmUpgrade( Obstacle gear ) {
		HG.messageMenu.addEntry( 1 );
		describe( gear, null );
		HG.messageMenu.addText( Gfx.getText( 488 ) + ": " + gear.layer, 5 );
		HG.messageMenu.addText( Gfx.getText( 465 ) + ": " + this.party.stash.gold, 5 );
		if ( gear.layer > this.party.stash.gold ) {
			HG.messageMenu.addSpacer();
			HG.messageMenu.addText( Gfx.getText( 486 ), 5 );
			HG.messageMenu.addValue( this, 0 );
		} else {
			HG.messageMenu.addText( Gfx.getText( 489 ), 5 );
			HG.messageMenu.addValue( this, 1 );
			HG.messageMenu.addValue( this, 2 );
		}
		HG.messageMenu.shiftItems();
        }


        public final void confirmUnequip() {
		HG.messageMenu.addEntry( 1 );
		HG.messageMenu.addSpacer();
		HG.messageMenu.addText( Gfx.getText( 500 ), 7 );
		HG.messageMenu.addValue( this, 3 );
		HG.messageMenu.addValue( this, 2 );
		HG.messageMenu.shiftItems();
        }


        /**
         * Adds name, info text and stat lines for item to the current message page, with
         * differences against compareTo when it is of the same type. Two KeyItem ids also get a
         * picture line, index 0 or 1.
         */
        private static void describe( Effect item, Effect compareTo ) {
		HG.messageMenu.addText( Gfx.getText( item.nameText ), 7 );
		if ( item instanceof KeyItem && ( item.itemId == 2014 || item.itemId == 2015 ) ) {
			// picture line inside the current text box
			int imageIndex = item.itemId - 2014;
			MessageMenu menu = HG.messageMenu;
			// The picture line is appended directly to the page's text box: cursorX is pushed to
			// the box width and the height grows by the line's height before the page is resized.
			int[] style = MessageMenu.lineStyle( MessageMenu.styles[ 7 ] );
			TextBox box = menu.pages[ menu.page ].textBox;
			ImageLine line = new ImageLine( imageIndex, box.width - Gfx.imageWidth( box.frameImage ) );
			int lineHeight = line.height;
			style[ 1 ] = box.cursorX;
			style[ 2 ] = lineHeight;
			box.lines.addElement( line );
			box.lineStyles.addElement( style );
			box.cursorX = box.width;
			box.height += lineHeight;
			menu.pages[ menu.page ].resize( 2000 );
		}
		HG.messageMenu.addText( Gfx.getText( item.infoText ), 5 );
		if ( item instanceof Food ) {
			Food weapon = ( Food )item;
			int damageDiff = 0;
			// Averages truncate. Example: damage 4 to 8 gives 6, and against 2 to 6 (average 4) it
			// shows +2.
			int damage = ( weapon.damageMin + weapon.damageMax ) / 2;
			if ( weapon.kind != 50 ) {
				int rateDiff = 0;
				int reachDiff = 0;
				int chanceDiff = 0;
				int rate = weapon.rate();
				int reach = weapon.reach;
				int chance = ( weapon.chanceMin + weapon.chanceMax ) / 2;
				if ( compareTo instanceof Food && compareTo.kind != 50 ) {
					Food other = ( Food )compareTo;
					damageDiff = damage - ( other.damageMin + other.damageMax ) / 2;
					rateDiff = rate - other.rate();
					reachDiff = reach - other.reach;
					chanceDiff = chance - ( other.chanceMin + other.chanceMax ) / 2;
				}
				HG.messageMenu.addSpacer();
				addStatLine( Gfx.getText( 274 ) + ": ", damage, damageDiff );
				addStatLine( Gfx.getText( 275 ) + ": ", rate, rateDiff );
				addStatLine( Gfx.getText( 278 ) + ": ", reach, reachDiff );
				addStatLine( Gfx.getText( 277 ) + "(%): ", chance, chanceDiff );
			}
			// Kind 50 shows only the damage average, under a percent label.
			if ( weapon.kind == 50 ) {
				HG.messageMenu.addSpacer();
				addStatLine( Gfx.getText( 276 ) + "(%): ", damage, damageDiff );
			}
		}
		if ( item instanceof Skill ) {
			Skill skill = ( Skill )item;
			int powerDiff = 0;
			int rangeDiff = 0;
			int power = skill.power;
			int range = skill.range;
			if ( compareTo instanceof Skill ) {
				Skill other = ( Skill )compareTo;
				powerDiff = power - other.power;
				rangeDiff = range - other.range;
			}
			HG.messageMenu.addSpacer();
			addStatLine( Gfx.getText( 273 ) + ": ", power, powerDiff );
			addStatLine( Gfx.getText( 272 ) + ": ", range, rangeDiff );
		}
        }


        /**
         * A zero difference adds nothing; a negative one already carries its minus sign, and a
         * positive one gets a plus sign. Example: value 7 with diff 2 reads as the label, then "7
         * (+2)".
         */
        private static void addStatLine( String label, int value, int diff ) {
		String line = label + value;
		if ( diff < 0 ) {
			line = line + " (" + diff + ")";
		}
		if ( diff > 0 ) {
			line = line + " (+" + diff + ")";
		}
		HG.messageMenu.addText( line, 5 );
        }


        /**
         * Per-frame update. It clamps the inventory scroll, eases the list position and the drawn
         * cursor towards their targets, moves the background strip, and clears the member's
         * changed flag while equipping.
         */
        public final void updateScroll() {
		final int moveSpeed = HG.scaleSpeed( ( HG.frameTime << 1 ) / 3 );
		
		int scrollSpeed = HG.scaleSpeed( HG.frameTime / 2 );
		Inventory inv = this.inventory;
		// Rows are 20 px; scrollOffset may not run past the last full page.
		if ( inv.scrollOffset + inv.visibleCount * 20 > 
					inv.items.size() * 20 ) {
			
			inv.scrollOffset = inv.items.size() * 20 - inv.visibleCount * 20;
		}
		
		if ( inv.scrollBarPos < 0 ) inv.scrollBarPos = 0;
		if ( inv.scrollBarPos > ( inv.items.size() - 1 ) * 20 ) {
			inv.scrollBarPos = ( inv.items.size() - 1 ) * 20;
		}
		
		// Eases the list position (originY plus scrollOffset) towards scrollBarPos by scrollSpeed
		// percent, at least 1 px. originY is capped at half the visible size minus 10, and any
		// excess moves into scrollOffset so the highlighted row stays centred.
		if ( inv.originY + inv.scrollOffset < inv.scrollBarPos ) {
			int scrollDelta = ( ( inv.scrollBarPos - ( inv.originY + inv.scrollOffset ) ) * scrollSpeed ) / 100;
			if ( scrollDelta == 0 ) scrollDelta = 1;
			inv.originY += scrollDelta;
			if ( inv.originY > inv.visibleSize / 2 - 10 ) {
				inv.scrollOffset += inv.originY - ( inv.visibleSize / 2 - 10 );
				inv.originY = inv.visibleSize / 2 - 10;
			}
			if ( inv.scrollOffset > inv.items.size() * 20 - inv.visibleSize ) {
				inv.originY += inv.scrollOffset - ( inv.items.size() * 20 - inv.visibleSize );
				inv.scrollOffset = inv.items.size() * 20 - inv.visibleSize;
			}
		}
		// The same easing upwards, never letting scrollOffset drop below 0.
		if ( inv.originY + inv.scrollOffset > inv.scrollBarPos ) {
			int scrollDelta = ( ( inv.scrollBarPos - ( inv.originY + inv.scrollOffset ) ) * scrollSpeed ) / 100;
			if ( scrollDelta == 0 ) scrollDelta = -1;
			inv.originY += scrollDelta;
			if ( inv.originY < inv.visibleSize / 2 - 10 ) {
				inv.scrollOffset += inv.originY - ( inv.visibleSize / 2 - 10 );
				inv.originY = inv.visibleSize / 2 - 10;
			}
			if ( inv.scrollOffset < 0 ) {
				inv.originY += inv.scrollOffset;
				inv.scrollOffset = 0;
			}
		}
		// Rounds to the nearest row. Example: a position of 47 gives 57/20 = row 2.
		inv.cursor = ( inv.scrollOffset + inv.originY + 10 ) / 20;
		
		// Moves moveSpeed percent of the remaining distance, at least 1 px. Example: 30 px left at
		// a speed of 20 moves 6.
		int drawSpeed = ( this.targetX - this.curX ) * moveSpeed / 100;
		if ( this.targetX - this.curX != 0 && drawSpeed == 0 ) 
			drawSpeed = ( this.targetX - this.curX ) / Math.abs( this.targetX - this.curX );		
		this.curX += drawSpeed;

		drawSpeed = ( this.targetY - this.curY ) * moveSpeed / 100;
		if ( this.targetY - this.curY != 0 && drawSpeed == 0 ) 
			drawSpeed = ( this.targetY - this.curY ) / Math.abs( this.targetY - this.curY );		
		this.curY += drawSpeed;	

		// Moves up frameTime*50 thousandths per frame. Example: with a height of 320, once below
		// -160000 it jumps back to 480000.
		this.stripY -= ( ( HG.frameTime * 100000 ) / 2 ) / 1000;		
		if ( this.stripY < -( ( Gfx.height * 1000 ) / 2 ) ) {
			this.stripY = ( Gfx.height * 3 * 1000 ) / 2;
		}

		if ( this.party.active >= 0 && equipping ) {
			this.party.members[ this.party.active ].changed = false;
		}
        }


        /**
         * For sections 0 to 4: centre plus the section's offset pair, 10 px up for row 0 or down
         * for row 1. Example: state 1, slot 0 gives (centerX-30, centerY+14). State 6 aims at the
         * top middle, state 5 at the strip edge, and state 7 at the centre of the grid cell.
         */
        private void updateTarget() {
		if ( this.state >= 0 && this.state <= 4 ) {
			this.targetX = this.centerX;
			this.targetY = this.centerY;
			this.targetX += offsets[ this.state << 1 ];
			this.targetY += offsets[ ( this.state << 1 ) + 1 ];			
			
			if ( this.slot == 0 )  this.targetY -= 10;
			if ( this.slot == 1 )  this.targetY += 10;
		}
		if ( this.state == 6 ) {
			
			this.targetX = Gfx.width / 2;
			this.targetY = 0;
		}
		if ( this.state == 5 ) {
			if ( this.side == 0 ) {
				
				this.targetX = Gfx.width / 2;
				this.targetY = Gfx.height;
			}	
			if ( this.side == 1 ) {
				
				this.targetX = Gfx.width;
				this.targetY = Gfx.height / 2;
			}
		}
		if ( this.state == 7 ) {
			this.targetX = this.gridX + this.slot % this.gridCols * 20 + 10;
			this.targetY = this.gridY + this.slot / this.gridCols * 20 + 10;
		}
        }


        /**
         * Direction key handler. Matching the grid deltas passed to moveCursor, types 0 and 1 move
         * up and down and types 2 and 3 move left and right. Every path ends in updateTarget.
         */
        public final void onKey( int type ) {
		switch ( type ) {
			case 0: 
				HG.keyRepeat = 300;
				// In the list, the key along the strip scrolls one row, and the key pointing away
				// from it leaves through restoreCursor.
				if ( this.state == 5 ) {
					if ( this.side == 1 ) {
						this.inventory.scrollBarPos -= 20;
					}					
					if ( this.side == 0 ) this.restoreCursor();
					break;
				}
				if ( this.state == 6 ) break;
				// Row 1 goes up to row 0 of the same section before leaving it.
				if ( this.slot == 1 && this.equipping ) {
					this.slot = 0;
					break;
				}
				// Remembered so that the down key from the party row, and restoreCursor, can come
				// back here.
				this.prevState = this.state;
				this.prevSlot = this.slot;
				if ( this.equipping ) {
					// Sections 0, 2 and 3 go up to the party row; 1 goes to 0 and 4 goes to 2,
					// each landing on row 1 because slot was flipped.
					this.slot = 1 - this.slot;
					switch ( this.state ) {
						case 1: 
							this.state = 0; 
							break;
						case 0: 
						case 2: 
						case 3: 
							this.state = 6; 
							break;
						case 4: 
							this.state = 2; 
							break;
					}
				}
				if ( this.viewOnly ) {
					this.moveCursor( 0, -1 );
				}
				break;
			case 1: 
				HG.keyRepeat = 300;
				if ( this.state == 6 ) {
					this.state = this.prevState;
					this.slot = this.prevSlot;
					break;
				}
				if ( this.state == 5 ) {
					if ( this.side == 1 ) {
						this.inventory.scrollBarPos += 20;
					}					
					break;
				}
				// Row 0 goes down to row 1 of the same section first.
				if ( this.slot == 0 && this.equipping ) {
					this.slot = 1;
					break;
				}
				this.prevState = this.state;
				this.prevSlot = this.slot;
				if ( this.equipping ) {
					this.slot = 1 - this.slot;
					switch ( this.state ) {
						case 0:
							this.state = 1;
							break;
						case 1:
							// With the strip at the bottom, the lower sections drop into the list;
							// with it at the right, they stay put on row 1.
							if ( this.side == 0 ) {
								this.state = 5;
							}
							if ( this.side == 1 ) {
								this.slot = 1;
							}				 
							break;
						case 3:
							if ( this.side == 0 ) {
								this.state = 5;
							}
							if ( this.side == 1 ) {
								this.slot = 1;
							}				 
							break;
						case 4:
							if ( this.side == 0 ) {
								this.state = 5;
							}
							if ( this.side == 1 ) {
								this.slot = 1;
							}				 
							break;
						case 2: 
							this.state = 4; 
							break;
					}
				}
				if ( this.viewOnly ) {
					this.moveCursor( 0, 1 );
				}
				break;
			case 2: 
				if ( this.state == 5 ) {
					if ( this.side == 0 ) {
						this.inventory.scrollBarPos -= 20;
					}					
					if ( this.side == 1 ) {
						this.restoreCursor();
					}
					HG.keyRepeat = 300;
					break;
				}
				if ( this.state == 6 ) {
					// Steps to the previous member, stopping at 0, and drops any selection.
					this.party.active = Math.max( this.party.active - 1, 0 );
					party.selectMember( this.party.active );
					this.reset();
					HG.keyRepeat = 300;
					break;
				}

				HG.keyRepeat = 300;
				this.prevState = this.state;
				this.prevSlot = this.slot;
				if ( this.equipping ) {
					// Moves left across the diagram; sections 0 and 1 have no left neighbour.
					if ( this.state == 2 ) {
						if ( this.slot == 0 ) this.state = 0;
						else if ( this.slot == 1 ) {
							this.state = 3;
							this.slot = 0;
						}
					}
					else if ( this.state == 4 ) {
						if ( this.slot == 0 ) {
							this.state = 3;
							this.slot = 1;
						} else if ( this.slot == 1 ) this.state = 1;
					} else if ( this.state == 3 ) {
						if ( this.slot == 0 ) this.state = 0;
						else if ( this.slot == 1 ) this.state = 1;
						this.slot = 1 - this.slot;
					}
				}
				if ( this.viewOnly ) {
					this.moveCursor( -1, 0 );
				}
				break;
			case 3: 
				if ( this.state == 5 ) {
					if ( this.side == 0 ) {
						this.inventory.scrollBarPos += 20;
					}					
					HG.keyRepeat = 300;
					break;
				}
				if ( this.state == 6 ) {
					// Steps to the next member, stopping at memberCount - 1.
					this.party.active = Math.min( this.party.active + 1, this.party.memberCount - 1 );
					party.selectMember( this.party.active );
					this.reset();
					HG.keyRepeat = 300;
					break;
				}

				HG.keyRepeat = 300;
				this.prevState = this.state;
				this.prevSlot = this.slot;
				if ( this.equipping ) {
					if ( this.state == 0 ) {
						if ( this.slot == 0 ) this.state = 2;
						else if ( this.slot == 1 ) {
							this.state = 3;
							this.slot = 0;
						}
					} else if ( this.state == 1 ) {
						if ( this.slot == 0 ) {
							this.state = 3;
							this.slot = 1;
						} else if ( this.slot == 1 ) this.state = 4;
					} else if ( this.state == 3 ) {
						if ( this.slot == 0 ) this.state = 2;
						else if ( this.slot == 1 ) this.state = 4;
						this.slot = 1 - this.slot;
					} else if ( this.state == 4 || this.state == 2 ) {
						if ( this.side == 1 ) {
							this.state = 5;
						}					
						HG.keyRepeat = 300;
					}
				}
				if ( !this.equipping ) {
					this.moveCursor( 1, 0 );
				}
				
				break;
		}
		this.updateTarget();
        }


        /**
         * Moves across the bag grid. Going above the top row enters the party row. With the strip
         * at the bottom, going below the last row enters the list and right clamps; with it at the
         * right, going right enters the list and down clamps. Example: slot 6 in a 4-column grid
         * moved right becomes slot 7.
         */
        private void moveCursor( int deltaX, int deltaY ) {

		boolean standard = true;
		int oldSlotX = this.slot % this.gridCols;
		int oldSlotY = this.slot / this.gridCols;		
		int slotX = oldSlotX + deltaX;
		int slotY = oldSlotY + deltaY;
		
		if ( slotY < 0 ) {
			this.state = 6;
			standard = false;
		}
		if ( slotX < 0 ) {
			slotX = 0;
			standard = false;
		}
		if ( this.side == 0 ) {
			if ( slotX >= this.gridCols ) {
				slotX = this.gridCols - 1;
				standard = false;
			}
			if ( slotY >= this.gridRows ) {
				this.state = 5;
				standard = false;
			}
		}
		if ( this.side == 1 ) {
			if ( slotX >= this.gridCols ) {
				this.state = 5;
				standard = false;
			}
			if ( slotY >= this.gridRows ) {
				slotY = this.gridRows - 1;
				standard = false;
			}
		}
		// slot changes only when the move stays inside the grid.
		if ( standard ) {
			this.state = 7;
			this.slot = slotX + slotY * this.gridCols;
		}		
        }


        /**
         * While equipping with a selection, jumps to the first flagged target, scanning sections
         * then rows; otherwise returns to the remembered area and slot.
         */
        private void restoreCursor() {
        	
			boolean restore = true;
			
        	for ( int i = 0; i < 5; i++ ) {
 				for ( int row = 0; row < 2; row++ ) {
 					
 					if ( ( this.slotFlags[ i ][ row ] & 0x01 ) > 0
 							&& ( selectedItem != null ) &&
 							 ( equipping ) ) {
 						
 						restore = false;
 						this.state = i;
 						this.slot = row;
 						// Pushing both counters past their bounds ends both loops after the first
 						// hit.
 						i = 5;
 						row = 2;
 					}
 				}
        	}
 			if ( restore ) {
	 			this.state = this.prevState;
 				this.slot = this.prevSlot;
 			}
        }


        /**
         * Draws the tiled background, the scrolling strip and the inventory, then the equipment
         * diagram when equipping or the bag grid when view-only, and finally the cursor.
         */
        public final void paint( Graphics g ) {
		if ( this.party.active >= 0 ) {
			
			Effect current = null;
			Obstacle gear = null;  
			for ( int i = 0; i < Gfx.width; i += Gfx.imageWidth( 271 ) ) {
				Gfx.drawFrame( g, i, Gfx.height, 271, 0, 36 );
			}
			// Fills upward from just above the bottom tile row, one tile height at a time.
			for ( int i = Gfx.height - 
					Gfx.imageHeight( 271 ) - 
						Gfx.imageHeight( 270 ); i >= 0; i -= Gfx.imageHeight( 270 ) ) {
				for ( int j = 0; j < Gfx.width; j += Gfx.imageWidth( 270 ) ) {
					Gfx.drawFrame( g, j, i, 270, 0, 20 );
				}
			}
			if ( this.equipping ) Gfx.drawFrame( g, this.centerX, this.centerY, 272, 0, 3 );
			for ( int i = 0; i < Gfx.width; i += Gfx.imageWidth( 276 ) ) {
				Gfx.drawFrame( g, i, this.stripY / 1000, 276, 0, 6 );
			}
			this.inventory.draw( g, this.state == 5, this.itemFlags );
			
			if ( this.equipping ) {
				g.setColor( 0xd6c25a );
				
				for ( int i = 0; i < formulaCoords.length / 4; i++ ) {
					// Coordinates are halved by (x<<1)/4. Example: -80 becomes -40.
					g.drawLine( this.centerX + ( formulaCoords[ i << 2 ] << 1 ) / 4,
								this.centerY + ( formulaCoords[ ( i << 2 ) + 1 ] << 1 ) / 4,
										this.centerX + ( formulaCoords[ ( i << 2 ) + 2 ] << 1 ) / 4,
											this.centerY + ( formulaCoords[ ( i << 2 ) + 3 ] << 1 ) / 4 );
				}
	
				for ( int i = 0; i < 5; i++ ) {
					
					int offsetX = -10 + offsets[ i << 1 ];
					int offsetY = -10 + offsets[ ( i << 1 ) + 1 ];
					int type = kindMap[ i ];
					gear = this.party.members[ this.party.active ].gear[ type ]; 
					current = this.itemAt( i );
					
					for ( int row = 0; row < 2; row++ ) {					
						
						// Frame 1 marks the selection; a valid target alternates between frames 0
						// and 2 every 500 ms; the locked row 0 of section 2 is drawn inactive.
						if ( ( this.slotFlags[ i ][ row ] & 0x02 ) > 0 ) {
							Gfx.drawFrame( g, this.centerX + offsetX, this.centerY + offsetY - 10 + row * 20, 275, 1, 20 );
						} else if ( ( this.slotFlags[ i ][ row ] & 0x01 ) > 0 ) {
							Gfx.drawFrame( g, this.centerX + offsetX, this.centerY + offsetY - 10 + row * 20, 275, 0 + ( ( ( HG.animTime % 1000 ) / 500 ) << 1 ), 20 );
						} else {
							if ( i == 2 && !party.members[ party.active ].unlocked[ 4 ] && row != 1 ) {
								this.drawSlot( g, this.centerX + offsetX, this.centerY + offsetY - 10 + row * 20, false );
							} else {
								this.drawSlot( g, this.centerX + offsetX, this.centerY + offsetY - 10 + row * 20, true );
							}	
									
						}
					}
					
					Gfx.drawFrame( g, this.centerX + offsetX + 20 - 1, this.centerY + offsetY + 10, 277, 0, 6 );
					
					if ( current != null ) {
						// Section 2's item is drawn only once unlocked[4] is set.
						if ( i != 2 || party.members[ party.active ].unlocked[ 4 ] ) {	
							
							current.paint( g, this.centerX + offsetX, this.centerY + offsetY - 10 );
						}											
					}				
					if ( gear != null ) {	

						gear.paint( g, this.centerX + offsetX, this.centerY + offsetY + 10 );
					/* draw upgrade markers */
						final int orbX = this.centerX + offsetX - 6;
						int orbY = this.centerY + offsetY + 30 - 6;
						int gold = this.party.members[ this.party.active ].gold;
						// Three markers stacked 6 px apart, going up. Owned levels are filled;
						// further levels blink while the remaining gold covers the running total.
						// Example: with gold 50, costs 20 and 40 and no upgrades, the first
						// blinks, leaving 30, and the second does not.
						for ( int j = 0; j < 3; j++ ) {
						
							Gfx.drawFrame( g, orbX + 1, orbY + 1, 273, 0, 20 );								
							if ( this.party.members[ this.party.active ].upgrades[ type ] > j ) {
								Gfx.drawFrame( g, orbX + 1, orbY + 1, 273, 1, 20 );
							} else {
								if ( gold >= gear.offsets[ j ]  ) {									
									if ( HG.blinkTime % 1000 < 500 ) Gfx.drawFrame( g, orbX + 1, orbY + 1, 273, 1, 20 );									
									gold -= gear.offsets[ j ];
								} 
							}
							orbY -= 6;
						}					
					}	
				}
			}		
			if ( this.viewOnly ) {
				int itemIndex = 0;
	 			Effect item = null;
				
				// Cells are visited row by row, so itemIndex equals the grid slot index.
				for ( int i = 0; i < this.gridRows; i++ ) {
					for ( int j = 0; j < this.gridCols; j++ ) {
	 					
	 					int price = 0;
	 					if ( bag != null ) {
				
							if ( itemIndex < bag.inventory.items.size() || 
									itemIndex == this.lastSlot ) {
								
								item = null;
								price = 0;
								// Bag entries cost the full rate and the pending buyback in the
								// last cell the half rate.
								if ( itemIndex != this.lastSlot ) {								
									item = ( Effect )bag.inventory.items.elementAt( itemIndex );
									price = item.price * 100 * item.count / 10000;
								}								
								if ( itemIndex == this.lastSlot && bag.pending != null ) {
									item = bag.pending;
									price = item.price * 50 * item.count / 10000;
								}
								
								if ( item != null && this.column == itemIndex &&
													 this.section == 7 ) {
				
									Gfx.drawFrame( g, this.gridX + j * 20, this.gridY + i * 20, 275, 1, 20 );
								} else {
				
									Gfx.drawFrame( g, this.gridX + j * 20, this.gridY + i * 20, 275, 0, 20 );
								}
																										
								if ( item != null ) {									
									item.paint( g, this.gridX + j * 20, this.gridY + i * 20 );

									// Frame 3 overlays unaffordable items; affordable locked
									// entries, and the buyback cell, get frame 5.
									if ( price > HG.party.stash.gold ) {
										Gfx.drawFrame( g, this.gridX + j * 20, this.gridY + i * 20 , 275, 3, 20 );
									} else {										
										if ( itemIndex != this.lastSlot ) {
											
											if ( ( ( Boolean )bag.locks.elementAt( itemIndex ) ).booleanValue()  ) {
												Gfx.drawFrame( g, this.gridX + j * 20, this.gridY + i * 20, 275, 5, 20 );
											}
										}
										if ( itemIndex == this.lastSlot ) {
											Gfx.drawFrame( g, this.gridX + j * 20, this.gridY + i * 20, 275, 5, 20 );
										}
									}
								}
								
							} else {								
								Gfx.drawFrame( g, this.gridX + j * 20, this.gridY + i * 20, 275, 0, 20 );
							}			
	 					}
						itemIndex++;
					}
				}
			}	
		}
		// The cursor is drawn only between the top bar and the strip, so it disappears once it
		// reaches the list or the party row target at y 0.
		if ( ( this.curY > HG.topBarHeight &&
							 this.curY < inventory.top &&
								 this.side == 0 ) || 
			( this.curY > HG.topBarHeight  &&
								 this.curX < inventory.left && 
								this.side == 1 ) ) {
			Gfx.drawFrame( g, this.curX, this.curY, 275, 4, 3 );
		}
        }
    

        /**
         * Frame 0 for an open slot, frame 3 for a locked one.
         */
        private static void drawSlot( Graphics g, int x, int y, boolean active ) {
		int color = 3;
		if ( active )  color = 0;
		Gfx.drawFrame( g, x, y, 275, color, 20 );		
        }
}
