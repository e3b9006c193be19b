/*
 * Part of the stand-in for the Play in-app billing helper: a bought item, named by its SKU.
 */
package fenvedex.tools.weddingcountdown.helpers;

public class Purchase {

	private final String sku;

	public Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
