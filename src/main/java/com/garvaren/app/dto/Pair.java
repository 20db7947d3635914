/*
 * Holds two values of any types as a serializable, mutable pair whose equality is value-based,
 * with the hash defined below.
 */
package com.garvaren.app.dto;

import java.io.Serializable;

public class Pair<X, Y> implements Serializable {

	private X first;

	private Y second;

	public Pair() {}

	public Pair(X first, Y second) {
		setFirst(first);
		setSecond(second);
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

	/**
	 * Two pairs are equal only when first matches first and second matches second, where two nulls
	 * count as a match and a null never matches a non-null. Type arguments play no part, since
	 * generics are erased at runtime.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean commonReferencesAreEqual = false;

		if (obj instanceof Pair) {
			Pair anotherObject = (Pair) obj;
			Object firstOfAnotherObject = anotherObject.getFirst();
			Object secondOfAnotherObject = anotherObject.getSecond();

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

			commonReferencesAreEqual =
				(firstReferencesAreEqual && secondReferencesAreEqual);
		}

		return commonReferencesAreEqual;
	}

	/**
	 * Sums the element hashes when both are non-null, so (a, b) and (b, a) hash alike. Otherwise
	 * it is 0, so equal pairs with a null element hash alike too.
	 */
	@Override
	public int hashCode() {
		int hashCode = 0;

		if (getFirst() != null && getSecond() != null) {
			hashCode = getFirst().hashCode() + getSecond().hashCode();
		}

		return hashCode;
	}
}
