/*
 * Draws the charge-station container screen entirely from filled rectangles and text, rereading
 * the menu's getters every frame so fuel, energy, drone and lock state stay current without
 * caching anything here. The panel-relative rectangle constants are the single shared geometry:
 * renderBg paints with them, render uses them to pick which tooltip to show, and mouseClicked uses
 * them as hit boxes, so moving a widget means changing only its constants. Each frame, render
 * first lets the base screen paint background, slots and labels, then the vanilla item tooltip,
 * then this screen's own tooltips on top. Clicks on the three active widgets send a packet
 * carrying the block entity's position and play a local click sound; other clicks go to the base
 * class.
 */
package com.calnetor.dronemod.gui;

import com.calnetor.dronemod.network.CallDronePacket;
import com.calnetor.dronemod.network.ChargeStationLockPacket;
import com.calnetor.dronemod.network.MapRoutePacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * GUI for the Charge Station: fuel gauge, bound-drone status with call/release
 * button, lock badge, stored-energy bar, charge slot and the MAPEAR button.
 * <p>
 * Everything is painted with flat fills in pixel space, so it stays crisp at
 * any GUI scale. Clicks send {@link CallDronePacket},
 * {@link ChargeStationLockPacket} and {@link MapRoutePacket} to the server.
 */
public class ChargeStationScreen extends AbstractContainerScreen<ChargeStationMenu> {

    // ===== palette ===========================================================
    /** Outer panel base. */
    private static final int PANEL = 0xFFC6C6C6;
    /** Top/left bevel highlight. */
    private static final int PANEL_LIGHT = 0xFFFFFFFF;
    /** Bottom/right bevel shade. */
    private static final int PANEL_DARK = 0xFF555555;
    /** Recessed centre-fill tone. */
    private static final int INSET_BG = 0xFF8B8B8B;
    /** Vanilla-style inner slot well. */
    private static final int SLOT_BG = 0xFF8B8B8B;
    /** Power-gauge interior. */
    private static final int GAUGE_BG = 0xFF2B2B2B;

    /**
     * Label colour for text drawn on the light grey panel; every drawString call passes it with
     * the drop shadow turned off.
     */
    private static final int TEXT_DARK = 0x404040;
    /**
     * White percentage text drawn over the dark drone bar, where it has to stand out against both
     * the fill and the empty background.
     */
    private static final int TEXT_LIGHT = 0xFFFFFFFF;

    /** Energy bar gradient: orange-red at the top, dark red at the bottom. */
    private static final int ENERGY_TOP = 0xFFFF5533;
    /**
     * Paired with ENERGY_TOP in a vertical gradient that spans only the filled part, so the bottom
     * colour always sits at the bar's base.
     */
    private static final int ENERGY_BOTTOM = 0xFFB01000;

    /** Furnace fuel gauge fill: amber. */
    private static final int FUEL_COLOR = 0xFFFFAA22;
    /** Furnace fuel gauge fill when the burning is paused (target full): muted brown. */
    private static final int FUEL_HELD = 0xFF8A6A2A;
    /** Drone bar fill (green). */
    private static final int DRONE_COLOR = 0xFF44CC55;
    /** Drone bar fill when energy is low (<25 %). */
    private static final int DRONE_LOW = 0xFFCC4444;

    /** Button idle fill (blue). */
    private static final int BTN_IDLE = 0xFF2C5D82;
    /** Button hover fill (lighter blue). */
    private static final int BTN_HOVER = 0xFF3E7EAD;
    /** Button disabled fill (grey). */
    private static final int BTN_DISABLED = 0xFF6E6E6E;
    /** Release-state button fill (gold). */
    private static final int BTN_HELD = 0xFFB8860B;
    /**
     * Hover variant of BTN_HELD, used for the call button while the drone is held and the pointer
     * is over it.
     */
    private static final int BTN_HELD_HOVER = 0xFFD4980C;

    // ===== layout rects, relative to the panel origin ========================

    private static final int FUEL_GAUGE_X = 38;   // fuel gauge fill well
    private static final int FUEL_GAUGE_Y = 38;
    private static final int FUEL_GAUGE_W = 6;
    private static final int FUEL_GAUGE_H = 18;

    /**
     * Drone panel spans 54..142 horizontally; the drone bar, the button and the lock badge all sit
     * inside it.
     */
    private static final int DRONE_BOX_X = 54;    // drone status panel
    private static final int DRONE_BOX_Y = 18;
    private static final int DRONE_BOX_W = 88;
    private static final int DRONE_BOX_H = 60;

    /**
     * Inset 5 px from each side of the drone panel (59..137); the tooltip hit box is this inner
     * rectangle only, not its frame.
     */
    private static final int DRONE_BAR_X = 59;    // drone energy bar
    private static final int DRONE_BAR_Y = 38;
    private static final int DRONE_BAR_W = 78;
    private static final int DRONE_BAR_H = 9;

    /**
     * Shares X and width with the drone bar so the two line up; the same rectangle is the click
     * hit box in mouseClicked.
     */
    private static final int BTN_X = 59;          // call / release button
    private static final int BTN_Y = 58;
    private static final int BTN_W = 78;
    private static final int BTN_H = 16;

    /**
     * Badge covers 124..138 horizontally and 20..34 vertically, inside the drone panel's top-right
     * corner and clear of the call button's rectangle, so a click can land on only one of them.
     */
    private static final int LOCK_X = 124;        // lock badge
    private static final int LOCK_Y = 20;
    private static final int LOCK_SIZE = 14;

    /**
     * Wide strip from 32 to 166 that ends at y 97, just above the inventory label at 101.
     */
    private static final int MAPEAR_X = 32;       // MAPEAR button
    private static final int MAPEAR_Y = 86;
    private static final int MAPEAR_W = 134;
    private static final int MAPEAR_H = 11;

    /**
     * Sits right of the drone panel (148..164) with the same top and height, so both boxes end at
     * y 78.
     */
    private static final int FE_BAR_X = 148;      // FE power bar
    private static final int FE_BAR_Y = 18;
    private static final int FE_BAR_W = 16;
    private static final int FE_BAR_H = 60;

    /**
     * Sizes the panel taller than the default so the station rows fit: the hotbar wells drawn at y
     * 170 end at 186, inside the 194-pixel height, and the base screen centres leftPos and topPos
     * from these sizes when it initialises.
     */
    public ChargeStationScreen(ChargeStationMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.imageWidth = 176;
        this.imageHeight = 194;
        this.titleLabelX = 8;
        this.titleLabelY = 6;
        // Moves the inventory label down to sit just above the first inventory row, which is drawn
        // at y 112.
        this.inventoryLabelX = 8;
        this.inventoryLabelY = 101;
    }

    /**
     * Paints back to front, so each later call covers earlier pixels: the outer panel must come
     * first and the wells and gauges after it. Sections receive the panel origin and add their own
     * constant offsets.
     */
    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = this.leftPos;
        int y = this.topPos;

        // Outer 3-D panel frame + bevels.
        drawRaised(g, x, y, imageWidth, imageHeight);
        // Title separator: dark line + 1-px highlight under it.
        g.fill(x + 7, y + 16, x + imageWidth - 7, y + 17, SLOT_BG);
        // The two fills form a groove across the panel, one dark and one light pixel row, inset 7
        // px from both sides.
        g.fill(x + 7, y + 17, x + imageWidth - 7, y + 18, PANEL_LIGHT);

        // ---- Left: fuel gauge (furnace-style) ------------------------------
        drawFuelSection(g, x, y);

        // ---- Right: drone status + call button + lock badge ----------------
        drawDroneSection(g, x, y, mouseX, mouseY);
        // Drawn after the drone section because the badge lies on the area that section fills;
        // swapping the order would hide the badge.
        drawLockBadge(g, x, y, mouseX, mouseY);

        // ---- Energy gauge ---------------------------------------------------
        drawEnergyBar(g, x, y);

        // ---- Charge input slot ---------------------------------------------
        drawChargeSlot(g, x, y);

        // ---- MAPEAR button --------------------------------------------------
        drawMapearButton(g, x, y, mouseX, mouseY);

        // Only the slot wells are drawn here; the base screen renders the items themselves after
        // renderBg returns.
        drawInventorySlots(g, x, y);
    }

    // ===== section: fuel / furnace ===========================================

    private void drawFuelSection(GuiGraphics g, int x, int y) {
        // Section label.
        g.drawString(font, Component.translatable("gui.logisticsdrones.charge_station.fuel"),
                x + 12, y + 24, TEXT_DARK, false);
        // Fuel input slot.
        drawSlot(g, x + 16, y + 38);

        // Fuel gauge: sunken well, filled from the bottom by the burn fraction.
        int gx = x + FUEL_GAUGE_X;
        // The frame is one pixel larger on every side than the well, so the gauge interior keeps
        // its exact 6x18 size.
        int gy = y + FUEL_GAUGE_Y;
        drawSunken(g, gx - 1, gy - 1, FUEL_GAUGE_W + 2, FUEL_GAUGE_H + 2);
        g.fill(gx, gy, gx + FUEL_GAUGE_W, gy + FUEL_GAUGE_H, GAUGE_BG);
        boolean paused = menu.isPaused();
        float burn = menu.getBurnFraction();
        // Rounded, so a burn fraction of 0.5 gives 9 of the 18 pixels, and any fraction under 1/36
        // rounds to 0 and draws no fill.
        int filled = Math.round(FUEL_GAUGE_H * burn);
        if (filled > 0) {
            int fuel = paused ? FUEL_HELD : FUEL_COLOR;
            // The fill grows upward from the bottom edge: with 9 pixels filled, its top is at gy +
            // 9.
            g.fill(gx, gy + FUEL_GAUGE_H - filled, gx + FUEL_GAUGE_W, gy + FUEL_GAUGE_H, fuel);
            // Highlight along the left edge.
            g.fill(gx, gy + FUEL_GAUGE_H - filled, gx + 1, gy + FUEL_GAUGE_H, lighten(fuel));
        }

        // Short status line.
        Component status;
        // Paused is tested first, so a full target shows the full message even when the menu also
        // reports generating.
        if (paused) {
            status = Component.translatable("gui.logisticsdrones.charge_station.full")
                    .withStyle(ChatFormatting.GOLD);
        } else if (menu.isGenerating()) {
            // The generation rate is passed as an argument into the translated message.
            status = Component.translatable("gui.logisticsdrones.charge_station.generating",
                    menu.getGenerationRate()).withStyle(ChatFormatting.DARK_GREEN);
        } else {
            status = Component.translatable("gui.logisticsdrones.charge_station.no_fuel")
                    .withStyle(ChatFormatting.DARK_RED);
        }
        // The status line at y 60 sits just below the fuel slot and gauge, which end at y 54 and
        // 56.
        g.drawString(font, status, x + 9, y + 60, TEXT_DARK, false);
    }

    // ===== section: drone + call button + lock badge ========================

    private void drawDroneSection(GuiGraphics g, int x, int y, int mouseX, int mouseY) {
        int bx = x + DRONE_BOX_X;
        int by = y + DRONE_BOX_Y;
        // The sunken frame is drawn first, then the inner fill repaints the interior inside its
        // one-pixel bevel.
        drawSunken(g, bx, by, DRONE_BOX_W, DRONE_BOX_H);
        g.fill(bx + 1, by + 1, bx + DRONE_BOX_W - 1, by + DRONE_BOX_H - 1, SLOT_BG);
        g.drawString(font, Component.translatable("gui.logisticsdrones.charge_station.drone"),
                bx + 5, by + 5, TEXT_DARK, false);

        // Read once here and reused for the bar, the button colour and the input count;
        // drawLockBadge and drawMapearButton read it again on their own.
        boolean hasDrone = menu.hasDrone();

        // --- drone energy bar -------------------------------------------------
        // Sunken empty bar, then the fill + the % label on top of it.
        int dbx = x + DRONE_BAR_X;
        int dby = y + DRONE_BAR_Y;
        drawSunken(g, dbx - 1, dby - 1, DRONE_BAR_W + 2, DRONE_BAR_H + 2);
        g.fill(dbx, dby, dbx + DRONE_BAR_W, dby + DRONE_BAR_H, GAUGE_BG);
        if (hasDrone) {
            float frac = menu.getDroneFraction();
            // Width is rounded from the fraction: 0.2 gives round(15.6) = 16 of 78 pixels, and
            // because 0.2 is below 0.25 that fill takes the low colour.
            int w = Math.round(DRONE_BAR_W * frac);
            if (w > 0) {
                int color = frac < 0.25f ? DRONE_LOW : DRONE_COLOR;
                g.fill(dbx, dby, dbx + w, dby + DRONE_BAR_H, color);
                g.fill(dbx, dby, dbx + w, dby + 1, lighten(color));
            }
            // The percentage is rounded separately from the bar, so a fraction too small to draw
            // any fill (under 1/156) still reads 0%.
            String pct = Math.round(menu.getDroneFraction() * 100) + "%";
            g.drawCenteredString(font, pct, dbx + DRONE_BAR_W / 2, dby + 1, TEXT_LIGHT);
        } else {
            // Without a bound drone the bar stays empty and shows grey placeholder text instead.
            g.drawCenteredString(font, Component.translatable("gui.logisticsdrones.charge_station.no_drone"),
                    dbx + DRONE_BAR_W / 2, dby + 1, 0xFFAAAAAA);
        }

        // --- call / release button -------------------------------------------
        // Gold while the drone is held at the station; the bevel is inverted
        // then so the button reads as pressed.
        int btnX = x + BTN_X;
        int btnY = y + BTN_Y;
        boolean hovering = isOver(mouseX, mouseY, btnX, btnY, BTN_W, BTN_H);
        boolean held = menu.isDroneHeld();
        // Priority is no drone, then held, then normal; hover only changes the colour in the last
        // two, so the disabled button never highlights.
        int base = !hasDrone ? BTN_DISABLED
                : held ? (hovering ? BTN_HELD_HOVER : BTN_HELD)
                : (hovering ? BTN_HOVER : BTN_IDLE);
        // A dark one-pixel outline first, then the body inset one pixel inside it.
        g.fill(btnX, btnY, btnX + BTN_W, btnY + BTN_H, 0xFF1B1B1B);
        g.fill(btnX + 1, btnY + 1, btnX + BTN_W - 1, btnY + BTN_H - 1, base);
        // Swapping which edge is light and which is dark makes the held button look pressed; in
        // the normal state the light edge is on top.
        if (held) {
            g.fill(btnX + 1, btnY + 1, btnX + BTN_W - 1, btnY + 2, darken(base));
            g.fill(btnX + 1, btnY + BTN_H - 2, btnX + BTN_W - 1, btnY + BTN_H - 1, lighten(base));
        } else {
            g.fill(btnX + 1, btnY + 1, btnX + BTN_W - 1, btnY + 2, lighten(base));
            g.fill(btnX + 1, btnY + BTN_H - 2, btnX + BTN_W - 1, btnY + BTN_H - 1, darken(base));
        }
        // The label follows only the held flag; without a drone the call text is still shown, in a
        // dimmer colour.
        Component label = Component.translatable(held
                ? "gui.logisticsdrones.charge_station.release_drone"
                : "gui.logisticsdrones.charge_station.call_drone");
        // Label sits one pixel lower while pressed.
        g.drawCenteredString(font, label, btnX + BTN_W / 2, btnY + (held ? 5 : 4),
                hasDrone ? 0xFFFFFFFF : 0xFFBBBBBB);

        // Drone state readout.
        g.drawString(font, droneStateText(hasDrone), bx + 5, by + 32, TEXT_DARK, false);

        // The input count is right-aligned so its end lands at bx + 66 whatever the translated
        // text's width, and it switches to a separate warning colour when the count is zero.
        if (hasDrone) {
            Component inputs = Component.translatable("gui.logisticsdrones.charge_station.inputs", menu.getDroneInputCount());
            g.drawString(font, inputs, bx + 66 - font.width(inputs), by + 5,
                    menu.getDroneInputCount() > 0 ? TEXT_DARK : 0x9B2C2C, false);
        }
    }

    /**
     * Tiny padlock in the drone panel's top-right corner — closed (red) when
     * the drone is locked, open (green) when it isn't, grey without a drone.
     */
    private void drawLockBadge(GuiGraphics g, int x, int y, int mouseX, int mouseY) {
        int bx = x + LOCK_X;
        int by = y + LOCK_Y;
        boolean hasDrone = menu.hasDrone();
        // Counts as locked when there is no drone, so the grey badge shows the closed shackle.
        boolean locked = !hasDrone || menu.isDroneLocked();
        // Hover applies only with a drone, matching mouseClicked and the tooltip, which also
        // ignore the badge in that case.
        boolean hover = hasDrone && isOver(mouseX, mouseY, bx, by, LOCK_SIZE, LOCK_SIZE);
        int base = !hasDrone ? BTN_DISABLED : (locked ? 0xFFB0322A : 0xFF2E7D32);
        if (hover) {
            base = lighten(base);
        }
        // Layers from the outside in: border, frame, background, then a top highlight and a bottom
        // shade, each one pixel inside the previous.
        g.fill(bx - 1, by - 1, bx + LOCK_SIZE + 1, by + LOCK_SIZE + 1, 0xFF373737); // outer border
        g.fill(bx, by, bx + LOCK_SIZE, by + LOCK_SIZE, 0xFF141414);                  // dark frame
        g.fill(bx + 1, by + 1, bx + LOCK_SIZE - 1, by + LOCK_SIZE - 1, base);       // bg
        g.fill(bx + 1, by + 1, bx + LOCK_SIZE - 1, by + 2, lighten(base));          // top hi
        g.fill(bx + 1, by + LOCK_SIZE - 2, bx + LOCK_SIZE - 1, by + LOCK_SIZE - 1, darken(base)); // bottom sh
        // Padlock glyph: shackle + body + keyhole.
        int cx = bx + LOCK_SIZE / 2;
        // cx is bx + 7, the badge's horizontal centre; the glyph is placed by offsets from cx and
        // from this body top at by + 6.
        int bodyY = by + 6;
        if (locked) {
            // Closed shackle: legs at cx - 3 and cx + 1 plus a top bar, reaching down to the body
            // top at by + 6.
            g.fill(cx - 3, by + 2, cx - 2, by + 6, 0xFFFFFFFF); // shackle left
            g.fill(cx + 1, by + 2, cx + 2, by + 6, 0xFFFFFFFF); // shackle right
            g.fill(cx - 3, by + 2, cx + 2, by + 3, 0xFFFFFFFF); // shackle top
        } else {
            // Open: shackle raised, only its left leg and top bar drawn.
            g.fill(cx - 3, by + 1, cx - 2, by + 5, 0xFFFFFFFF);
            g.fill(cx - 3, by + 1, cx + 2, by + 2, 0xFFFFFFFF);
        }
        g.fill(cx - 4, bodyY, cx + 4, by + LOCK_SIZE - 2, 0xFFFFFFFF);              // body
        // The keyhole uses the badge background colour, so it reads as a hole through the white
        // body.
        g.fill(cx - 1, bodyY + 1, cx + 1, bodyY + 3, base);                         // keyhole
    }

    /** Charge slot at the menu's slot position (10, 82), with a faint bolt while empty. */
    private void drawChargeSlot(GuiGraphics g, int x, int y) {
        // Fixed offsets; the charge-slot tooltip in render tests the same (10, 82) with a 16x16
        // box, so the two must change together.
        int sx = x + 10;
        int sy = y + 82;
        drawSlot(g, sx, sy);
        // Bolt decoration only when the slot is empty.
        if (menu.getSlot(1).getItem().isEmpty()) {
            // Translucent black, so the bolt shows as a darker shade of the slot well.
            int bolt = 0x55000000;
            // Five stacked bars, each shifted relative to the one above, trace a zigzag from the
            // upper right to the lower left of the 16x16 slot.
            g.fill(sx + 8, sy + 2, sx + 11, sy + 5, bolt);
            g.fill(sx + 6, sy + 5, sx + 10, sy + 8, bolt);
            g.fill(sx + 5, sy + 8, sx + 11, sy + 9, bolt);
            g.fill(sx + 7, sy + 9, sx + 10, sy + 12, bolt);
            g.fill(sx + 6, sy + 12, sx + 9, sy + 15, bolt);
        }
    }

    /** MAPEAR button — greyed out without a drone, lighter on hover. */
    private void drawMapearButton(GuiGraphics g, int x, int y, int mouseX, int mouseY) {
        int bx = x + MAPEAR_X;
        int by = y + MAPEAR_Y;
        boolean hasDrone = menu.hasDrone();
        // Hover needs a drone, as does the click in mouseClicked, so the disabled button never
        // highlights.
        boolean hover = hasDrone && isOver(mouseX, mouseY, bx, by, MAPEAR_W, MAPEAR_H);
        int base = !hasDrone ? BTN_DISABLED : (hover ? BTN_HOVER : BTN_IDLE);
        g.fill(bx, by, bx + MAPEAR_W, by + MAPEAR_H, 0xFF1B1B1B);
        g.fill(bx + 1, by + 1, bx + MAPEAR_W - 1, by + MAPEAR_H - 1, base);
        g.fill(bx + 1, by + 1, bx + MAPEAR_W - 1, by + 2, lighten(base));
        g.fill(bx + 1, by + MAPEAR_H - 2, bx + MAPEAR_W - 1, by + MAPEAR_H - 1, darken(base));
        // The dim state is set twice, by the text style and by the draw colour; both switch on the
        // same hasDrone flag.
        Component label = Component.translatable("gui.logisticsdrones.charge_station.mapear")
                .withStyle(hasDrone ? ChatFormatting.WHITE : ChatFormatting.GRAY);
        g.drawCenteredString(font, label, bx + MAPEAR_W / 2, by + 1, hasDrone ? 0xFFFFFFFF : 0xFFBBBBBB);
    }

    /**
     * Picks the status line from the drone's state id and energy; without a drone it returns
     * before reading any drone value.
     */
    private Component droneStateText(boolean hasDrone) {
        if (!hasDrone) {
            return Component.translatable("gui.logisticsdrones.charge_station.state.unbound")
                    .withStyle(ChatFormatting.DARK_GRAY);
        }
        int state = menu.getDroneStateId();
        // The max > 0 guard stops a drone with zero maximum from counting as charged, since 0 >= 0
        // would otherwise pass.
        boolean full = menu.getDroneMaxEnergy() > 0 && menu.getDroneEnergy() >= menu.getDroneMaxEnergy();
        // State ids: 0 idle, 7 returning, 8 at the station; anything else is working.
        return switch (state) {
            case 0 -> Component.translatable("gui.logisticsdrones.charge_station.state.idle")
                    .withStyle(ChatFormatting.DARK_GRAY);
            // At the station, held wins over charged and charged over charging: 500 of 500 energy
            // while not held shows charged.
            case 8 -> menu.isDroneHeld()
                    ? Component.translatable("gui.logisticsdrones.charge_station.state.held").withStyle(ChatFormatting.GOLD)
                    : full ? Component.translatable("gui.logisticsdrones.charge_station.state.charged").withStyle(ChatFormatting.DARK_GREEN)
                    : Component.translatable("gui.logisticsdrones.charge_station.state.charging").withStyle(ChatFormatting.DARK_AQUA);
            case 7 -> Component.translatable("gui.logisticsdrones.charge_station.state.returning")
                    .withStyle(ChatFormatting.GOLD);
            default -> Component.translatable("gui.logisticsdrones.charge_station.state.working")
                    .withStyle(ChatFormatting.DARK_GREEN);
        };
    }

    // ===== section: energy gauge =============================================

    private void drawEnergyBar(GuiGraphics g, int x, int y) {
        // The FE label is drawn at y + 6 on the title row, above the bar's top at y + 18.
        int bx = x + FE_BAR_X;
        int by = y + FE_BAR_Y;
        // FE label above the bar.
        g.drawString(font, "FE", bx + 2, y + 6, TEXT_DARK, false);
        // Sunken frame around the bar.
        drawSunken(g, bx - 1, by - 1, FE_BAR_W + 2, FE_BAR_H + 2);
        // Empty interior.
        g.fill(bx, by, bx + FE_BAR_W, by + FE_BAR_H, GAUGE_BG);
        float frac = menu.getEnergyFraction();
        // Rounded like the other gauges: a fraction of 0.25 fills 15 of the 60 pixels, measured up
        // from the bottom.
        int filled = Math.round(FE_BAR_H * frac);
        if (filled > 0) {
            int top = by + FE_BAR_H - filled;
            g.fillGradient(bx, top, bx + FE_BAR_W, by + FE_BAR_H, ENERGY_TOP, ENERGY_BOTTOM);
            // A one-pixel bright line marks the current level on top of the gradient.
            g.fill(bx, top, bx + FE_BAR_W, top + 1, 0xFFFFCC88);
        }
        // Subtle tick marks every 25 %.
        for (int i = 1; i < 4; i++) {
            // Integer division, so for a bar height not divisible by four the tick offsets round
            // down.
            int ty = by + FE_BAR_H - (FE_BAR_H * i) / 4;
            g.fill(bx, ty, bx + 3, ty + 1, 0x66FFFFFF);
        }
    }

    /**
     * Three 9-column rows at an 18-px pitch start at y 112 (112, 130, 148); the hotbar row at 170
     * leaves a 4-px gap after the last row, which ends at 166. These are backgrounds only, so they
     * have to match wherever the menu places the player slots.
     */
    private void drawInventorySlots(GuiGraphics g, int x, int y) {
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                drawSlot(g, x + 8 + col * 18, y + 112 + row * 18);
            }
        }
        for (int col = 0; col < 9; col++) {
            drawSlot(g, x + 8 + col * 18, y + 170);
        }
    }

    // ===== rendering: tooltips ============================================

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // super.render paints background, slots and labels, and renderTooltip shows the hovered
        // item's tooltip; the custom tooltips below come after both so they are drawn on top.
        super.render(g, mouseX, mouseY, partialTick);
        renderTooltip(g, mouseX, mouseY);

        int x = this.leftPos;
        int y = this.topPos;
        // Energy bar tooltip (stored / max + rate).
        if (isOver(mouseX, mouseY, x + FE_BAR_X, y + FE_BAR_Y, FE_BAR_W, FE_BAR_H)) {
            List<Component> lines = new ArrayList<>();
            // Stored and max values pass through format, so large amounts are shortened to k or M.
            lines.add(Component.translatable("gui.logisticsdrones.charge_station.tooltip.stored",
                    format(menu.getEnergyStored()), format(menu.getMaxEnergyStored())).withStyle(ChatFormatting.WHITE));
            lines.add(Component.translatable("gui.logisticsdrones.charge_station.tooltip.input",
                    menu.getGenerationRate()).withStyle(ChatFormatting.GRAY));
            g.renderComponentTooltip(font, lines, mouseX, mouseY);
        }
        // Charge slot — tell it what it fits.
        if (menu.getSlot(1).getItem().isEmpty()
                && isOver(mouseX, mouseY, x + 10, y + 82, 16, 16)) {
            List<Component> lines = new ArrayList<>();
            lines.add(Component.translatable("gui.logisticsdrones.charge_station.charge_slot").withStyle(ChatFormatting.WHITE));
            lines.add(Component.translatable("gui.logisticsdrones.charge_station.tooltip.charge_slot")
                    .withStyle(ChatFormatting.GRAY));
            g.renderComponentTooltip(font, lines, mouseX, mouseY);
        }
        // Fuel gauge (with seconds remaining when burning).
        if (isOver(mouseX, mouseY, x + FUEL_GAUGE_X - 1, y + FUEL_GAUGE_Y - 1, FUEL_GAUGE_W + 2, FUEL_GAUGE_H + 2)) {
            List<Component> lines = new ArrayList<>();
            if (menu.getBurnTime() > 0) {
                lines.add(Component.translatable("gui.logisticsdrones.charge_station.tooltip.burning",
                        menu.getBurnTime() / 20).withStyle(ChatFormatting.WHITE));
                if (menu.isPaused()) {
                    lines.add(Component.translatable("gui.logisticsdrones.charge_station.tooltip.paused").withStyle(ChatFormatting.GOLD));
                }
            } else {
                lines.add(Component.translatable("gui.logisticsdrones.charge_station.no_fuel").withStyle(ChatFormatting.RED));
            }
            // The hint line is added in both cases, burning or not.
            lines.add(Component.translatable("gui.logisticsdrones.charge_station.tooltip.fuel_hint").withStyle(ChatFormatting.DARK_GRAY));
            g.renderComponentTooltip(font, lines, mouseX, mouseY);
        }
        // Drone energy bar tooltip.
        if (isOver(mouseX, mouseY, x + DRONE_BAR_X, y + DRONE_BAR_Y, DRONE_BAR_W, DRONE_BAR_H)) {
            List<Component> lines = new ArrayList<>();
            // Without a drone the tooltip still appears over the empty bar, with a placeholder
            // line.
            if (menu.hasDrone()) {
                lines.add(Component.translatable("gui.logisticsdrones.charge_station.tooltip.drone_energy",
                        format(menu.getDroneEnergy()), format(menu.getDroneMaxEnergy())).withStyle(ChatFormatting.WHITE));
            } else {
                lines.add(Component.translatable("gui.logisticsdrones.charge_station.tooltip.no_drone").withStyle(ChatFormatting.GRAY));
            }
            g.renderComponentTooltip(font, lines, mouseX, mouseY);
        }
        // Call / release button — the tooltip follows the held state.
        if (isOver(mouseX, mouseY, x + BTN_X, y + BTN_Y, BTN_W, BTN_H)) {
            String key = menu.isDroneHeld()
                    ? "gui.logisticsdrones.charge_station.tooltip.release"
                    : "gui.logisticsdrones.charge_station.tooltip.call";
            g.renderTooltip(font, Component.translatable(key).withStyle(ChatFormatting.GRAY), mouseX, mouseY);
        }
        // Lock badge — multi-line (title + body).
        if (menu.hasDrone() && isOver(mouseX, mouseY, x + LOCK_X, y + LOCK_Y, LOCK_SIZE, LOCK_SIZE)) {
            boolean locked = menu.isDroneLocked();
            List<Component> lines = new ArrayList<>();
            lines.add(Component.translatable(locked
                    ? "gui.logisticsdrones.drone.lock_on" : "gui.logisticsdrones.drone.lock_off")
                    .withStyle(locked ? ChatFormatting.RED : ChatFormatting.GREEN));
            lines.add(Component.translatable(locked
                    ? "gui.logisticsdrones.drone.tooltip.lock_on"
                    : "gui.logisticsdrones.drone.tooltip.lock_off").withStyle(ChatFormatting.GRAY));
            g.renderComponentTooltip(font, lines, mouseX, mouseY);
        }
        // MAPEAR.
        if (menu.hasDrone() && isOver(mouseX, mouseY, x + MAPEAR_X, y + MAPEAR_Y, MAPEAR_W, MAPEAR_H)) {
            g.renderTooltip(font, Component.translatable("gui.logisticsdrones.charge_station.tooltip.mapear")
                    .withStyle(ChatFormatting.GRAY), mouseX, mouseY);
        }
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        // Coordinates here are panel-relative because the base screen translates to the panel
        // origin before calling renderLabels.
        g.drawString(font, this.title, this.titleLabelX, this.titleLabelY, TEXT_DARK, false);
        g.drawString(font, this.playerInventoryTitle, this.inventoryLabelX, this.inventoryLabelY, TEXT_DARK, false);
        // Drone speed, right-aligned on the inventory label row; only shown
        // when a drone is bound.
        if (menu.hasDrone()) {
            // The raw speed is divided by ten and printed with one decimal, so 15 shows as 1.5;
            // String.format uses the default locale, so the decimal separator can differ.
            Component speed = Component.translatable("gui.logisticsdrones.charge_station.speed",
                    String.format("%.1f", menu.getDroneSpeed() / 10.0));
            // Right-aligned so the text ends 6 px from the panel's right edge, on the same row as
            // the inventory label.
            g.drawString(font, speed, imageWidth - font.width(speed) - 6, inventoryLabelY, TEXT_DARK, false);
        }
    }

    /**
     * Tests the three widgets in turn; each handled click returns true, which keeps the base class
     * from also treating it as a slot click. The three rectangles do not overlap, so the order
     * does not change which one wins.
     */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        int x = this.leftPos;
        int y = this.topPos;
        // Mouse coordinates are truncated to int and tested with the same half-open rectangle used
        // for drawing and tooltips.
        if (menu.hasDrone() && isOver((int) mouseX, (int) mouseY, x + BTN_X, y + BTN_Y, BTN_W, BTN_H)) {
            // Only the block position is sent; what happens to the drone is decided on the server.
            PacketDistributor.sendToServer(new CallDronePacket(menu.getBlockEntity().getBlockPos()));
            if (minecraft != null && minecraft.player != null) {
                // The click sound plays on the client at once, before and regardless of any server
                // response.
                minecraft.player.playSound(SoundEvents.UI_BUTTON_CLICK.value(), 1f, 1f);
            }
            return true;
        }
        if (menu.hasDrone() && isOver((int) mouseX, (int) mouseY, x + LOCK_X, y + LOCK_Y, LOCK_SIZE, LOCK_SIZE)) {
            PacketDistributor.sendToServer(new ChargeStationLockPacket(menu.getBlockEntity().getBlockPos()));
            if (minecraft != null && minecraft.player != null) {
                minecraft.player.playSound(SoundEvents.UI_BUTTON_CLICK.value(), 1f, 1f);
            }
            return true;
        }
        if (menu.hasDrone() && isOver((int) mouseX, (int) mouseY, x + MAPEAR_X, y + MAPEAR_Y, MAPEAR_W, MAPEAR_H)) {
            PacketDistributor.sendToServer(new MapRoutePacket(menu.getBlockEntity().getBlockPos()));
            if (minecraft != null && minecraft.player != null) {
                minecraft.player.playSound(SoundEvents.UI_BUTTON_CLICK.value(), 1f, 1f);
            }
            return true;
        }
        // Without a drone, clicks on all three widgets fall through to here.
        return super.mouseClicked(mouseX, mouseY, button);
    }

    // ===== helpers ===========================================================

    private static boolean isOver(int mouseX, int mouseY, int x, int y, int w, int h) {
        // Half-open test: right and bottom edges are excluded, so a 16-px box at x 10 covers
        // 10..25 and x 26 misses.
        return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
    }

    /** Raised outer panel: light top-left, dark bottom-right, classic 3-D bevel. */
    private void drawRaised(GuiGraphics g, int x, int y, int w, int h) {
        // Base fill first, then the edges; the dark edges are drawn last, so they take the
        // top-right and bottom-left corner pixels.
        g.fill(x, y, x + w, y + h, PANEL);
        g.fill(x, y, x + w, y + 1, PANEL_LIGHT);
        g.fill(x, y, x + 1, y + h, PANEL_LIGHT);
        g.fill(x, y + h - 1, x + w, y + h, PANEL_DARK);
        g.fill(x + w - 1, y, x + w, y + h, PANEL_DARK);
    }

    /** Sunken recess: dark top-left, light bottom-right. */
    private void drawSunken(GuiGraphics g, int x, int y, int w, int h) {
        // Mirror of drawRaised: the light edges come last, so they take the top-right and
        // bottom-left corner pixels.
        g.fill(x, y, x + w, y + h, INSET_BG);
        g.fill(x, y, x + w, y + 1, 0xFF373737);
        g.fill(x, y, x + 1, y + h, 0xFF373737);
        g.fill(x, y + h - 1, x + w, y + h, PANEL_LIGHT);
        g.fill(x + w - 1, y, x + w, y + h, PANEL_LIGHT);
    }

    /** 16-px item slot with a sunken bevel. */
    private void drawSlot(GuiGraphics g, int x, int y) {
        // An 18x18 dark square, a 17x17 light square from (x, y), then the 16x16 well, leaving
        // dark on top and left and light on right and bottom; x and y are the item's own top-left
        // corner.
        g.fill(x - 1, y - 1, x + 17, y + 17, 0xFF373737);
        g.fill(x, y, x + 17, y + 17, PANEL_LIGHT);
        g.fill(x, y, x + 16, y + 16, SLOT_BG);
    }

    private static int lighten(int argb) {
        // Moves 35% toward white: the red channel 44 of the idle button colour becomes round(44 +
        // 211 x 0.35) = 118.
        return blend(argb, 0xFFFFFFFF, 0.35f);
    }

    private static int darken(int argb) {
        // Moves 30% toward black, so each channel keeps about 70% of its value.
        return blend(argb, 0xFF000000, 0.30f);
    }

    /** Blend {@code base} toward {@code target} by {@code t} (0..1); the result is fully opaque. */
    private static int blend(int base, int target, float t) {
        // The alpha of both inputs is ignored; only the three colour channels are blended.
        int ar = (base >> 16) & 0xFF, ag = (base >> 8) & 0xFF, ab = base & 0xFF;
        int br = (target >> 16) & 0xFF, bg = (target >> 8) & 0xFF, bb = target & 0xFF;
        int r = Math.round(ar + (br - ar) * t);
        int gg = Math.round(ag + (bg - ag) * t);
        int bl = Math.round(ab + (bb - ab) * t);
        // With t in 0..1 each channel stays within 0..255, so the shifts cannot spill into a
        // neighbouring channel.
        return 0xFF000000 | (r << 16) | (gg << 8) | bl;
    }

    private static String format(int value) {
        // 2,500,000 prints as 2.5M, 12,345 as 12.3k, and 9,999 stays 9999, since values under
        // 10,000 are shown exactly.
        if (value >= 1_000_000) return String.format("%.1fM", value / 1_000_000.0);
        if (value >= 10_000) return String.format("%.1fk", value / 1_000.0);
        return String.valueOf(value);
    }
}
