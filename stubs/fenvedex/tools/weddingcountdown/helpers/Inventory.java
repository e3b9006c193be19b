/*
 * Part of the stand-in for the Play in-app billing helper: what the user owns, which without a
 * Play Store is nothing.
 */
package fenvedex.tools.weddingcountdown.helpers;

public class Inventory {
}
