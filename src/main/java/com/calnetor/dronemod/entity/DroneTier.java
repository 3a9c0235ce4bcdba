/*
 * Fixes per-tier drone statistics as constructor arguments, each exposed unchanged through a
 * getter.
 */
package com.calnetor.dronemod.entity;

public enum DroneTier {
    /**
     * Arguments run: slots, transfer amount, speed, max energy, travel cost, transfer cost,
     * upgrade multiplier. STONE has 0 energy and 0 costs, and slots rise from 3 to 45 across the
     * tiers.
     */
    STONE(3, 2, 0.05, 0, 0, 0, 0.35),
    IRON(9, 8, 0.1, 20000, 8, 16, 0.35),      // 9 inv slots, 8 transfer, 0.1 base speed
    GOLD(18, 16, 0.2, 50000, 16, 32, 0.25),
    DIAMOND(36, 36, 0.5, 100000, 32, 64, 0.25),
    NETHERITE(45, 64, 0.75, 200000, 32, 64, 0.25);

    private final int inventorySlots;
    private final int baseTransferAmount;
    private final double baseSpeed;
    private final int maxEnergy;
    private final int travelCost;
    private final int transferCost;
    /**
     * Set to 0.35 for STONE and IRON and to 0.25 for GOLD, DIAMOND and NETHERITE.
     */
    private final double speedUpgradeMultiplier;

    DroneTier(int inventorySlots, int baseTransferAmount, double baseSpeed, int maxEnergy, int travelCost, int transferCost, double speedUpgradeMultiplier) {
        this.inventorySlots = inventorySlots;
        this.baseTransferAmount = baseTransferAmount;
        this.baseSpeed = baseSpeed;
        this.maxEnergy = maxEnergy;
        this.travelCost = travelCost;
        this.transferCost = transferCost;
        this.speedUpgradeMultiplier = speedUpgradeMultiplier;
    }

    public int getInventorySlots() {
        return inventorySlots;
    }

    public int getBaseTransferAmount() {
        return baseTransferAmount;
    }

    public double getBaseSpeed() {
        return baseSpeed;
    }

    public int getMaxEnergy() {
        return maxEnergy;
    }

    public int getTravelCost() {
        return travelCost;
    }

    public int getTransferCost() {
        return transferCost;
    }

    public double getSpeedUpgradeMultiplier() {
        return speedUpgradeMultiplier;
    }
}
