package com.pelvolio.billing.purchase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds SKU details and purchases, both keyed by SKU.
 */
public class Inventory {
   /**
    * Both maps are keyed by SKU, so a later entry with the same SKU replaces the earlier one.
    */
   Map<String, SkuDetails> skuMap = new HashMap<String, SkuDetails>();
   Map<String, Purchase> purchaseMap = new HashMap<String, Purchase>();

   Inventory() {
   }

   /**
    * Returns SKU details for a given SKU in the inventory.
    * @param productId the SKU
    * @return SkuDetails object, or null if there are none
    */
    public SkuDetails getSkuDetails(String productId) {
      return this.skuMap.get(productId);
   }

    void addPurchase(Purchase purchase) {
        // Only one purchase is kept per SKU; a second purchase of the same SKU overwrites the
        // first.
        this.purchaseMap.put(purchase.getSku(), purchase);
    }

   void addSkuDetails(SkuDetails details) {
      // Keyed by the product ID parsed from the details JSON.
      this.skuMap.put(details.getProductId(), details);
   }

    /**
     * Returns purchase information for a given product, or null if there is no purchase.
     * @param sku String
     * @return Purchase object
     */
    public Purchase getPurchase(String sku) {
        return (Purchase)this.purchaseMap.get(sku);
    }

    /**
     * Returns whether or not there exists a purchase of the given product.
     * @param sku String
     * @return boolean
     */
    public boolean hasPurchase(String sku) {
        return this.purchaseMap.containsKey(sku);
    }

    /**
     * Returns whether or not details about the given product are available.
     * @param sku String
     * @return boolean
     */
    public boolean hasSkuDetails(String sku) {
        return this.skuMap.containsKey(sku);
    }

    /**
     * Returns the SKUs of all purchases of the given item type.
     * @param type the item type
     * @return List of SKUs
     */
    List<String> getAllOwnedSkus(String type) {
        ArrayList<String> result = new ArrayList<String>();
        // Order follows HashMap iteration and is not stable. The list is empty when nothing
        // matches.
        Iterator<Purchase> i = this.purchaseMap.values().iterator();
        while(i.hasNext()) {
            Purchase purchase = i.next();
            if(purchase.getItemType().equals(type)) {
                result.add(purchase.getSku());
            }
        }

        return result;
    }

}
