/*
 * Builds a unit by copying width, height, graphic, behaviour, parameter and flags from the
 * UnitData row whose first value equals kind, then fills in its derived fields.
 */
package game;

public final class Unit extends GameObject {
   public Unit(int kind, int side) {
      this.kind = kind;
      this.side = side;

      // The loop has no break, so if several rows share the kind the last one wins. When no row
      // matches, the fields keep their inherited values.
      for(int i = 0; i < UnitData.unitDefs.length; ++i) {
         if(UnitData.unitDefs[i][0] == kind) {
            this.width = UnitData.unitDefs[i][2];
            this.height = UnitData.unitDefs[i][3];
            this.graphicId = UnitData.unitDefs[i][1];
            this.behavior = UnitData.unitDefs[i][4];
            this.param = UnitData.unitDefs[i][5];
            this.flags = UnitData.unitDefs[i][6];
         }
      }

      this.param = GameObject.resolveParam(this.param);
      this.spriteId = 400000 + this.graphicId;
      this.count = 1;
      this.dead = false;
      // Behaviours 100 and 101 start with 50 hp; every other behaviour leaves hp untouched.
      switch(this.behavior) {
      case 100:
         this.hp = 50;
         return;
      case 101:
         this.hp = 50;
         return;
      default:
      }
   }

   /**
    * The copy is rebuilt from kind and side alone, so no other state of this unit carries over.
    */
   public final GameObject copy() {
      return new Unit(this.kind, this.side);
   }
}
