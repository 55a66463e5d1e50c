/*
 * Holds two fixed values, and the message threads pass items through their queue as Pair of
 * Boolean and RpcMsgPkgBytes. equals and hashCode pick their method by Android SDK level: from 19
 * on they use the null-safe java.util.Objects helpers, and below 19 they compare and combine the
 * members' own hash codes.
 */
package com.core.rpc.message;

import android.os.Build;

import java.io.Serializable;
import java.util.Objects;

public class Pair<A, B> implements Serializable
{
	private static final long serialVersionUID = 6618815819249295828L;

	private final A first;

	private final B second;

	public Pair(A pFirst, B pSecond)
	{
		this.first = pFirst;
		this.second = pSecond;
	}

	public A getA()
	{
		return first;
	}

	public B getB()
	{
		return second;
	}

	@Override
	public String toString()
	{
		// Calls toString on both members, so the (false, null) end-marker pair throws
		// NullPointerException here.
		return '[' + first.toString() + ", " + second.toString() + ']';
	}

	@SuppressWarnings ("unchecked")
	@Override
	public boolean equals(Object pX)
	{
		if (!(pX instanceof Pair))
		{
			return false;
		}
		final Pair<A, B> vNeighbor = (Pair<A, B>) pX;
		if (Build.VERSION.SDK_INT >= 19)
		{
			return Objects.equals(this.first, vNeighbor.first) && Objects.equals(this.second, vNeighbor.second);
		}
		else
		{
			// Below SDK 19, members count as equal when their hash codes match, and a null member
			// throws.
			return this.first.hashCode() == vNeighbor.first.hashCode() && this.second.hashCode() == vNeighbor.second.hashCode();
		}
	}

	@Override
	public int hashCode()
	{
		if (Build.VERSION.SDK_INT >= 19)
		{
			return Objects.hash(first, second);
		}
		else
		{
			return first.hashCode() * 31 + second.hashCode();
		}
	}

}
