/*
 * Replaces the whole bk_Book table with the cloud's booking list.
 */
package com.norrilio.core.data.sync;

import com.norrilio.core.api.entity.BookEntity;

/**
 * 包厢预定：云端 SummaryManager/bookList -> bk_Book
 */
public class BookListDataSync extends ListDataSync {

	public BookListDataSync() {
		super("SummaryManager", "bookList", "bk_Book", BookEntity.class);
	}
}
