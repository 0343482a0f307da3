package com.selnotia;

import J.DB;

/**
 * A cell comment: it wraps the comment's shape implementation.
 */
public class CommentShape {
	private DB shape;

	CommentShape(DB shape) {
		this.shape = shape;
	}

	DB I() {
		return shape;
	}
}
