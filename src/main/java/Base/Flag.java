/*
 * Declares three constants, SIMPLE, INACTIVE and ACTIVE, with ordinals 0, 1 and 2.
 */
package Base;

public enum Flag {
		SIMPLE, INACTIVE, ACTIVE		
		}
