/*
 * Keeps a list of trades, fills their slots and flags by trade id, and writes and reads each
 * trade's flag bits and single item to and from a stream. Trades must be created with addTrade
 * before load, since load only updates trades it finds.
 */
package hg.game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public class TradingManager {
    public Vector trades;

    public TradingManager(){
        trades = new Vector();
    }

    public final void addTrade(int tradeId){
        Trade trade = new Trade(tradeId);
        trades.addElement(trade);
    }

    public final void addItem(int tradeId, InventoryItem inventoryItem, boolean priced){
        Trade trade;
        for (int i = 0; i < trades.size(); ++i){
            // Every trade with a matching id receives the item in its next slot; slots run 0 to 9,
            // so an eleventh item goes past the array.
            if ((trade = (Trade) trades.elementAt(i)).tradeId == tradeId){
                trade.items[trade.count] = inventoryItem;
                if (priced){
                    trade.setFlag(trade.count, 0);
                }
                trade.count++;
            }
        }
    }

    public final void setFlagRange(int tradeId, int startIndex, int endIndex){
        Trade trade;
        for (int i = 0; i < trades.size(); ++i){
            if ((trade = (Trade) trades.elementAt(i)).tradeId == tradeId){
                for (int j = startIndex; j <= endIndex; ++j){
                    // Marks slots startIndex to endIndex inclusive with flag 1, which collectItems
                    // requires of every item it takes.
                    trade.setFlag(j, 1);
                }
            }
        }
    }

    public final void load(DataInputStream input){
        Trade trade;
        new Inventory(true, false, this);

        try{
            int tradeCount = input.readInt();
            for (int i = 0; i < tradeCount; ++i){
                int tradeId = input.readInt();
                for (int j = 0; j < trades.size(); ++j){
                    // An entry's bits and item are read only when a trade with its id exists;
                    // otherwise only the id is consumed.
                    if ((trade = (Trade) trades.elementAt(j)).tradeId == tradeId){
                        for (int k = 0; k < trade.bits.length; ++k){
                            trade.bits[k] = input.readInt();
                        }
                        if (input.readByte() == 1){
                            // Java evaluates arguments left to right, so the first int read
                            // becomes the first argument.
                            trade.item = Inventory.createItem(input.readInt(), input.readInt());
                        }
                    }
                }
            }

        }catch(Throwable ex){
            // Any failure stops reading silently, leaving entries already read applied.
            return;
        }
    }

    /**
     * Writes what load reads: the trade count, then per trade its id, its bits ints and marker
     * byte 1 followed by the item (type id, amount), or marker 0 without an item.
     */
    public final void save(DataOutputStream output){
        Trade trade;
        try{
            output.writeInt(trades.size());
            for (int i = 0; i < trades.size(); ++i){
                trade = (Trade) trades.elementAt(i);
                output.writeInt(trade.tradeId);
                for (int k = 0; k < trade.bits.length; ++k){
                    output.writeInt(trade.bits[k]);
                }
                if (trade.item != null){
                    output.writeByte(1);
                    trade.item.save(output);
                }else{
                    output.writeByte(0);
                }
            }
        }catch(Throwable ex){
            return;
        }
    }
}
