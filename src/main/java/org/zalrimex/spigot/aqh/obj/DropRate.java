package org.zalrimex.spigot.aqh.obj;

/**
 * What a Break hopper gives for one block it breaks: written "MATERIAL;chance;amount" in
 * config.yml, the chance in percent and the amount given per break.
 */
public class DropRate {

    private double chance;
    private int amount;

    public DropRate(double chance, int amount) {
        this.chance = chance;
        this.amount = amount;
    }

    public double getChance() {
        return chance;
    }

    public int getAmount() {
        return amount;
    }
}
