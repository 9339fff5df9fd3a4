package com.pelvolio.billing.purchase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A set of details about an in-app product
 */
public class SkuDetails {
  String itemType;
  String json;
  String productId;
  String type;
  String price;
  String title;
  String description;

   /**
    * Construction of sku with JSON
    * @param itemType, String the item type
    * @param jsonSkuDetails, JSON containing the product details
    */
   public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
       // Kept as given by the caller, separate from the "type" field read from the JSON.
       this.itemType = itemType;
       this.json = jsonSkuDetails;
       // Throws JSONException when the text is not a JSON object.
       JSONObject object = new JSONObject(this.json);
       // optString gives an empty string for a missing key, so absent fields become empty, not
       // null.
       this.productId = object.optString("productId");
       this.type = object.optString("type");
       this.price = object.optString("price");
       this.title = object.optString("title");
       this.description = object.optString("description");
   }

   /**
    * Get product ID since sku describes a product
    * @return product ID string
    */
    public String getProductId() {
        return this.productId;
    }

   /**
    * Get product price
    * @return price string
    */
    public String getPrice() {
        return this.price;
    }

    /**
     * @return The JSON these details were parsed from.
     */
    @Override
    public String toString() {
        // Includes the raw JSON, so every field appears, not only the parsed ones.
        return "SkuDetails:" + this.json;
    }
}
