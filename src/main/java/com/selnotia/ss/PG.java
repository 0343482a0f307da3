/*
 * Declares accessors for the align, font, properties and protection parts.
 */
package com.selnotia.ss;

import J.IZ;

public interface PG extends IZ
{
	G_2 align ();
	RJ font ();
	TG properties ();
	WA protection ();
}
