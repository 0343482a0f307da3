package com.selnotia;

import T.UF;

import com.selnotia.ss.ZZ;

/**
 * The pivot range model of a book: it wraps the book model and the pivot range model taken from it.
 */
public class BookPivotRangeModel {
	private ZZ book;
	private UF model;

	BookPivotRangeModel(ZZ book, UF model) {
		this.book = book;
		this.model = model;
	}
}
