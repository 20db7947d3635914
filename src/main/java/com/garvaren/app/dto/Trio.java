/*
 * Holds three values of any types as one serializable, mutable tuple with value-based equality,
 * the three-element counterpart of the pair type in this package.
 */
package com.garvaren.app.dto;

import java.io.Serializable;

public class Trio<X, Y, Z> implements Serializable {

	private X first;

	private Y second;

	/**
	 * Null is allowed here, but any null element forces the hash to 0.
	 */
	private Z third;

	public Trio() {}

	public Trio(X first, Y second, Z third) {
		setFirst(first);
		setSecond(second);
		setThird(third);
	}

	public X getFirst() {
		return first;
	}

	public void setFirst(X first) {
		this.first = first;
	}

	public Y getSecond() {
		return second;
	}

	public void setSecond(Y second) {
		this.second = second;
	}

	public Z getThird() {
		return third;
	}

	public void setThird(Z third) {
		this.third = third;
	}

	/**
	 * Equality is checked position by position, where two nulls match and a null never matches a
	 * non-null. For example, (a, b, null) equals (a, b, null) but not (a, null, b), even though
	 * both of those hash to 0.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean commonReferencesAreEqual = false;

		if (obj instanceof Trio) {
			Trio anotherObject = (Trio) obj;

			Object firstOfAnotherObject = anotherObject.getFirst();
			Object secondOfAnotherObject = anotherObject.getSecond();
			Object thirdOfAnotherObject = anotherObject.getThird();

			boolean firstReferencesAreEqual =
				(
					(firstOfAnotherObject == null && getFirst() == null)
						|| (firstOfAnotherObject != null && getFirst() != null
						&& firstOfAnotherObject.equals(getFirst()))
				);

			boolean secondReferencesAreEqual =
				(
					(secondOfAnotherObject == null && getSecond() == null)
						|| (secondOfAnotherObject != null && getSecond() != null
						&& secondOfAnotherObject.equals(getSecond()))
				);

			boolean thirdReferencesAreEqual =
				(
					(thirdOfAnotherObject == null && getThird() == null)
						|| (thirdOfAnotherObject != null && getThird() != null
						&& thirdOfAnotherObject.equals(getThird()))
				);

			commonReferencesAreEqual =
				(firstReferencesAreEqual && secondReferencesAreEqual
					&& thirdReferencesAreEqual);
		}

		return commonReferencesAreEqual;
	}

	/**
	 * The order-insensitive sum of all three hashes is used only when none is null; otherwise it
	 * is 0, so equal trios with a null element hash alike too. The sum may wrap on int overflow.
	 */
	@Override
	public int hashCode() {
		int hashCode = 0;
		if (getFirst() != null && getSecond() != null && getThird() != null) {
			hashCode = getFirst().hashCode() + getSecond().hashCode()
				+ getThird().hashCode();
		}
		return hashCode;
	}
}
