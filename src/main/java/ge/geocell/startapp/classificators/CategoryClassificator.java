/*
 * Category row that keeps only the base id, title and info columns.
 */
package ge.geocell.startapp.classificators;

import android.database.Cursor;

public class CategoryClassificator extends AppClassificator {

	public CategoryClassificator(Cursor cursor) {
		super(cursor);
	}
}
