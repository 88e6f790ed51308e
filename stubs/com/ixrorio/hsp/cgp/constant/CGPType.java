package com.ixrorio.hsp.cgp.constant;

/** Stand-in for the game platform SDK (outside code): the kinds of cross-game promotions. */
public class CGPType {
	public enum ShapeType {
		NORMAL,
		ENDING,
		FREECHARGE;

		/** The shape with that ordinal, or null. */
		public ShapeType getShapeTypeByOrdinal(int ordinal) {
			return ordinal >= 0 && ordinal < values().length ? values()[ordinal] : null;
		}
	}
}
