package com.calnetor.dronemod.gui;

import com.calnetor.dronemod.entity.DroneEntity;
import com.calnetor.dronemod.item.UpgradeItem;
import com.calnetor.dronemod.registry.ModItems;
import com.calnetor.dronemod.registry.ModMenuTypes;

import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Container menu for the drone inventory screen.
 * <p>
 * <b>Menu slot order:</b>
 * <pre>
 *   0 .. DRONE_SLOTS_COUNT-1    → drone storage
 *   DRONE_SLOTS_COUNT           → speed upgrade
 *   DRONE_SLOTS_COUNT + 1       → capacity upgrade
 *   DRONE_SLOTS_COUNT + 2       → magnet upgrade
 *   DRONE_SLOTS_COUNT + 3       → filter upgrade
 *   DRONE_SLOTS_COUNT + 4       → auto-return upgrade  [only when hasAutoSlot]
 *   next                        → remote control slot
 *   [player inventory: 27 slots]
 *   [hotbar: 9 slots]
 * </pre>
 * The speed, capacity, magnet and filter slots form a 2x2 block in the side panel
 * and are only active while {@link #upgradePanelOpen} is set.
 */
public class DroneMenu extends AbstractContainerMenu {

    private final Container droneInventory;
    private final Container upgradeInventory;
    private final Container remoteSlot;
    private final int droneEntityId;
    public final int DRONE_SLOTS_COUNT;
    public static final int UPGRADE_SLOTS_COUNT = 5;
    public static final int REMOTE_SLOTS_COUNT = 1;
    public final int TOTAL_DRONE_SLOTS;

    public final boolean hasAutoSlot;

    /** Whether the client has currently expanded the upgrade panel. */
    public boolean upgradePanelOpen = false;

    // ─── Client-side layout constants ───

    /** Position of the top-left panel slot (speed). */
    public static final int PANEL_TL_SLOT_X = 218;
    public static final int PANEL_TL_SLOT_Y = 30;
    /** Position of the top-right panel slot (filter). */
    public static final int PANEL_TR_SLOT_X = 240;
    public static final int PANEL_TR_SLOT_Y = 30;
    public static final int PANEL_BL_SLOT_X = 218;
    public static final int PANEL_BL_SLOT_Y = 52;
    public static final int PANEL_BR_SLOT_X = 240;
    public static final int PANEL_BR_SLOT_Y = 52;

    public static final int PANEL_TOP_SLOT_X = 218;
    public static final int PANEL_TOP_SLOT_Y = 30;
    public static final int PANEL_LEFT_SLOT_X = 218;
    public static final int PANEL_BOTTOM_SLOT_Y = 52;
    public static final int PANEL_RIGHT_SLOT_X = 240;

    /** X of the upgrade panel. */
    public static final int PANEL_X = 212;

    /**
     * Squared distance, so the menu stays open up to 8 blocks from the drone.
     */
    private static final double MAX_DISTANCE_SQR = 64.0;

    public DroneMenu(int containerId, Inventory playerInventory, Container droneInv, Container upgradeInv, Container remoteSlot,
                     int droneEntityId, boolean hasAutoSlot) {
        super(ModMenuTypes.DRONE_MENU.get(), containerId);
        this.droneInventory = droneInv;
        this.upgradeInventory = upgradeInv;
        this.remoteSlot = remoteSlot;
        this.droneEntityId = droneEntityId;
        this.hasAutoSlot = hasAutoSlot;
        this.DRONE_SLOTS_COUNT = droneInv.getContainerSize();
        // Counts every non-player slot, e.g. 27 storage + 5 upgrades + 1 remote = 33, so the
        // player slots start at menu index 33. Without auto-return it is 32.
        this.TOTAL_DRONE_SLOTS = DRONE_SLOTS_COUNT + upgradeSlotCount() + REMOTE_SLOTS_COUNT;

        // Rounds up so a partial row still moves the player inventory down, e.g. 20 slots give 3
        // rows.
        int droneRows = (int) Math.ceil(DRONE_SLOTS_COUNT / 9.0);

        // ── Drone storage slots ──
        int droneBaseX = 11;
        int droneBaseY = 52;
        for (int i = 0; i < DRONE_SLOTS_COUNT; i++) {
            int col = i % 9;
            int row = i / 9;
            addSlot(new Slot(droneInv, i, droneBaseX + col * 18, droneBaseY + row * 18));
        }

        // ── Upgrade slots ──
        // Panel block: speed (top-left), capacity (bottom-left), magnet (bottom-right), filter (top-right).
        addSlot(new PanelUpgradeSlot(this, upgradeInv, 0, PANEL_TL_SLOT_X, PANEL_TL_SLOT_Y, UpgradeItem.Type.SPEED));
        addSlot(new PanelUpgradeSlot(this, upgradeInv, 1, PANEL_BL_SLOT_X, PANEL_BL_SLOT_Y, UpgradeItem.Type.CAPACITY));
        addSlot(new PanelUpgradeSlot(this, upgradeInv, 3, PANEL_BR_SLOT_X, PANEL_BR_SLOT_Y, UpgradeItem.Type.MAGNET));
        addSlot(new PanelUpgradeSlot(this, upgradeInv, 4, PANEL_TR_SLOT_X, PANEL_TR_SLOT_Y, UpgradeItem.Type.FILTER));
        // Auto-return slot, below the remote control slot.
        if (hasAutoSlot) {
            // Container index 2 belongs to auto-return, so the panel slots skip it. When
            // hasAutoSlot is false, this slot is absent and every later menu index shifts down by
            // one.
            addSlot(new UpgradeSlot(upgradeInv, 2, 180, 82, UpgradeItem.Type.AUTO_RETURN));
        }
        // Remote control slot
        addSlot(new RemoteSlot(remoteSlot, 0, 180, 52));

        // ── Player inventory ──
        int playerInvX = 24;
        // Each drone row past the first adds 18 px, e.g. 3 rows give a Y of 104 + 36 = 140.
        int playerInvY = 104 + (droneRows - 1) * 18;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Player inventory indices 9..35 are the main grid. Indices 0..8 are the hotbar.
                addSlot(new Slot(playerInventory, col + row * 9 + 9, playerInvX + col * 18, playerInvY + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            // 58 is the three 18 px rows (54) plus a 4 px gap above the hotbar.
            addSlot(new Slot(playerInventory, col, playerInvX + col * 18, playerInvY + 58));
        }
    }

    public int getDroneEntityId() { return droneEntityId; }

    /**
     * The auto-return slot is the only optional upgrade slot.
     */
    private int upgradeSlotCount() {
        return hasAutoSlot ? UPGRADE_SLOTS_COUNT : UPGRADE_SLOTS_COUNT - 1;
    }

    /** Menu index of the first upgrade slot. */
    public int firstUpgradeSlotIndex() {
        return DRONE_SLOTS_COUNT;
    }

    @Override
    public boolean stillValid(Player player) {
        // The drone is looked up by entity id on every check. A missing, dead or removed drone
        // closes the menu.
        Entity e = player.level().getEntity(droneEntityId);
        if (!(e instanceof DroneEntity drone) || !drone.isAlive() || drone.isRemoved()) return false;
        return drone.distanceToSqr(player) <= MAX_DISTANCE_SQR;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack result = ItemStack.EMPTY;
        Slot slot = slots.get(index);
        if (slot == null || !slot.hasItem()) return result;
        ItemStack stack = slot.getItem();
        result = stack.copy();

        // Indices below this belong to the drone, and all later indices belong to the player.
        if (index < TOTAL_DRONE_SLOTS) {
            // Items in drone, upgrade or remote slots go to the player inventory, filling from the
            // hotbar end first.
            if (!moveItemStackTo(stack, TOTAL_DRONE_SLOTS, slots.size(), true)) return ItemStack.EMPTY;
        } else {
            // Remote control goes to its own slot first, upgrades to their matching slot,
            // falling back to drone storage.
            int remoteIndex = DRONE_SLOTS_COUNT + upgradeSlotCount();
            if (stack.is(ModItems.REMOTE_CONTROL.get())) {
                if (!moveItemStackTo(stack, remoteIndex, remoteIndex + 1, false)) {
                    if (!moveItemStackTo(stack, 0, DRONE_SLOTS_COUNT, false)) return ItemStack.EMPTY;
                }
            } else if (stack.getItem() instanceof UpgradeItem upgrade) {
                // Menu indices follow the addSlot order (speed, capacity, magnet, filter, then
                // auto-return), not the container indices 0, 1, 3, 4 and 2 used for those same
                // slots.
                int slotIndex = switch (upgrade.getType()) {
                    case SPEED -> firstUpgradeSlotIndex();
                    case CAPACITY -> firstUpgradeSlotIndex() + 1;
                    case MAGNET -> firstUpgradeSlotIndex() + 2;
                    case FILTER -> firstUpgradeSlotIndex() + 3;
                    // With no auto-return slot, -1 sends an auto-return upgrade straight to drone
                    // storage.
                    case AUTO_RETURN -> hasAutoSlot ? firstUpgradeSlotIndex() + 4 : -1;
                };
                if (slotIndex != -1) {
                    // Only the one matching slot is tried. If it is full or rejects the item,
                    // drone storage is the fallback.
                    if (!moveItemStackTo(stack, slotIndex, slotIndex + 1, false)) {
                        if (!moveItemStackTo(stack, 0, DRONE_SLOTS_COUNT, false)) return ItemStack.EMPTY;
                    }
                } else if (!moveItemStackTo(stack, 0, DRONE_SLOTS_COUNT, false)) return ItemStack.EMPTY;
            } else if (!moveItemStackTo(stack, 0, DRONE_SLOTS_COUNT, false)) {
                return ItemStack.EMPTY;
            }
        }

        // A fully moved stack is cleared from its source slot. Otherwise the partial change is
        // still marked.
        if (stack.isEmpty()) slot.set(ItemStack.EMPTY);
        else slot.setChanged();
        // Returns the stack as it was before the move, or EMPTY when nothing could move.
        return result;
    }

    // ─── Inner slot subclasses ───

    /** Upgrade slot that accepts only a specific UpgradeItem type. */
    public static class UpgradeSlot extends Slot {
        private final UpgradeItem.Type requiredType;
        public UpgradeSlot(Container container, int slot, int x, int y, UpgradeItem.Type requiredType) {
            super(container, slot, x, y);
            this.requiredType = requiredType;
        }
        @Override
        public boolean mayPlace(ItemStack stack) {
            // Accepts only an UpgradeItem whose type matches this slot.
            return stack.getItem() instanceof UpgradeItem up && up.getType() == requiredType;
        }
    }

    /** Panel upgrade slots that are only active while the panel is open. */
    public static class PanelUpgradeSlot extends UpgradeSlot {
        private final DroneMenu menu;
        public PanelUpgradeSlot(DroneMenu menu, Container container, int slot, int x, int y, UpgradeItem.Type requiredType) {
            super(container, slot, x, y, requiredType);
            this.menu = menu;
        }
        @Override
        public boolean isActive() {
            // While the panel is closed, these slots are inactive. Items stay in the container but
            // cannot be shown or clicked.
            return menu.upgradePanelOpen;
        }
    }

    /** Remote control slot — only accepts the remote control item. */
    public static class RemoteSlot extends Slot {
        public RemoteSlot(Container container, int slot, int x, int y) {
            super(container, slot, x, y);
        }
        @Override
        public boolean mayPlace(ItemStack stack) {
            return stack.is(ModItems.REMOTE_CONTROL.get());
        }
    }

    // ─── Container accessors for the screen ───

    public Container getDroneInventory() { return droneInventory; }
    public Container getUpgradeInventory() { return upgradeInventory; }
    public Container getRemoteSlot() { return remoteSlot; }
}
