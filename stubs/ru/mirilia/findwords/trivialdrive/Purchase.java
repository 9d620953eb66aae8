/*
 * Stand-in for an in-app billing purchase: its product id and the developer payload sent with it.
 */
package ru.mirilia.findwords.trivialdrive;

public class Purchase {
    private final String sku;
    private final String developerPayload;

    /**
     * Takes the fields as given, unlike the real Purchase, which parses store JSON.
     */
    public Purchase(String sku, String developerPayload) {
        this.sku = sku;
        this.developerPayload = developerPayload;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
