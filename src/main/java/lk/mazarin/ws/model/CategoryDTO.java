/*
 * A category's id and name, with getters only; both are null until they are filled in from outside
 * the class.
 */
package lk.mazarin.ws.model;

public class CategoryDTO {
	private Short categoryId;
	private String categoryName;

	public Short getCategoryId() {
		return categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}
}
