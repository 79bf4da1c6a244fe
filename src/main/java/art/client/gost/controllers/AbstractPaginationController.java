package art.client.gost.controllers;

import art.library.interop.InteropParameter;

import java.util.List;

/**
 * What the pagination panel asks for a page of detections.
 */
public abstract class AbstractPaginationController {

	public static final long LIMIT = 10;

	protected long pages;

	/** The page count that the last page asked for gave */
	public long getPages() {
		return pages;
	}

	/** The rows of the page, narrowed by the parameters */
	public abstract Object[] getPage(long page, List<InteropParameter> parameters) throws Exception;
}
