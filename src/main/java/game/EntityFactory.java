/*
 * Creates an Effect for an Actor or a Prop whose type is 0, keeps each one it creates in an
 * internal list, and returns null for any other object.
 */
package game;

import java.util.Vector;

public final class EntityFactory {
	private Vector items = new Vector();

	public final Effect createEntity( Object o ) {
		Effect effect = null;

		if ( o instanceof Actor ) {
			Actor actor = (Actor) o;

			switch ( actor.type ) {
				case 0:
					effect = new Effect();
					break;
				default:
					break;
			}
		}

		if ( o instanceof Prop ) {
			Prop prop = (Prop) o;

			if ( prop.type == 0 ) {
				effect = new Effect();
			}
		}

		Effect created = effect;
		EntityFactory factory = this;
		// A null result is never added to the list, so the list holds only Effects that were
		// actually created.
		if ( created != null ) {
			factory.items.addElement( created );

		}

		return effect;
	}
}
