/*
 * Draws the drone filter container screen entirely from solid rectangle fills and turns clicks on
 * four custom buttons into filter changes. renderBg paints the panel, the 4×4 filter grid
 * backdrop, a sunken column for the buttons and the player inventory slots. render lets the base
 * screen draw slots and items, then paints the buttons and their tooltips from the menu's current
 * flags. mouseClicked hit-tests the same rectangles, built from the shared BTN_ offsets. On a hit
 * it sends a FilterSettingsPacket with an action code and updates the menu at once, and for the
 * three toggles it also updates the client-side drone entity, so the next frame already shows the
 * new state. lighten, darken and blend derive the bevel shades from each button's base colour.
 */
package com.calnetor.dronemod.gui;

import com.calnetor.dronemod.entity.DroneEntity;
import com.calnetor.dronemod.network.FilterSettingsPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Drone filter UI: a 16-slot filter grid plus whitelist/blacklist,
 * match-NBT, match-damage and clear buttons, drawn with plain fills.
 */
public class FilterScreen extends AbstractContainerScreen<FilterMenu> {

    // ── Palette ────────────────────────────────────────────────────────────
    private static final int PANEL          = 0xFFC6C6C6;
    private static final int PANEL_LIGHT    = 0xFFFFFFFF;
    private static final int PANEL_DARK     = 0xFF555555;
    private static final int INSET_BG       = 0xFF8B8B8B;   // recessed areas
    private static final int TEXT_DARK      = 0x404040;     // body text
    private static final int TEXT_LIGHT     = 0xFFFFFFFF;   // text on dark buttons

    // ── Custom button metrics ──────────────────────────────────────────────
    // Filter grid: 4 cols × 18px = 72px wide starting at +30.
    private static final int BTN_X       = 114;     // 30 + 72 + 12 = right of grid
    /**
     * BTN_X and BTN_W are offsets from leftPos. With its 1px border a button spans +113 to +178,
     * exactly the light-grey fill laid inside the sunken column in renderBg.
     */
    private static final int BTN_W       = 64;

    /**
     * Each Y is an offset from topPos and feeds drawing, tooltips and click tests alike, so moving
     * one moves all three. The 20px pitch with 17px bodies leaves row +48 free between the
     * whitelist border and the match-NBT border.
     */
    private static final int BTN_WHITELIST_Y = 30, BTN_WHITELIST_H = 17;
    private static final int BTN_NBT_Y       = 50, BTN_NBT_H       = 17;
    private static final int BTN_DAMAGE_Y    = 70, BTN_DAMAGE_H    = 17;
    private static final int BTN_CLEAR_Y     = 90, BTN_CLEAR_H     = 16;

    /**
     * The base screen centres imageWidth by imageHeight to derive leftPos and topPos. Label
     * positions are relative to that corner because renderLabels runs with the pose already
     * shifted there. The inventory label at 132 sits between the separator at +118 and the first
     * inventory row at +144.
     */
    public FilterScreen(FilterMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.imageWidth  = 192;
        this.imageHeight = 228;
        this.titleLabelX = 8;
        this.titleLabelY = 6;
        this.inventoryLabelX = 8;
        this.inventoryLabelY = 132;
    }

    // ── Background ──────────────────────────────────────────────────────────

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        // Every coordinate below is an offset from this top-left corner in screen space.
        int x = leftPos, y = topPos;

        // Outer raised panel
        drawRaised(g, x, y, imageWidth, imageHeight);

        // Title-bar accent line under the title
        g.fill(x + 7, y + 16, x + imageWidth - 7, y + 17, INSET_BG);
        // A darker row over a white row gives an engraved rule beneath the title, inset 7px from
        // each side.
        g.fill(x + 7, y + 17, x + imageWidth - 7, y + 18, PANEL_LIGHT);

        // Title icon — small blue funnel placed just after the title text.
        int tw = font.width(title);
        // The title is drawn at +8, so adding its pixel width plus 10 leaves a 2px gap; a 40px
        // title puts the icon at x + 50.
        drawFunnelIcon(g, x + 10 + tw, y + 5);

        // ── Filter slot grid backdrop ──────────────────────────────────────
        int gridX = x + 30, gridY = y + 30;
        // 4×4 grid at an 18px pitch from (+30, +30). With drawSlot's outer border the last column
        // covers +83 to +100, well clear of the buttons starting at +113.
        for (int sy = 0; sy < 4; sy++) {
            for (int sx = 0; sx < 4; sx++) {
                drawSlot(g, gridX + sx * 18, gridY + sy * 18);
            }
        }

        // ── Decorative right column ────────────────────────────────────────
        drawSunken(g, x + 112, y + 28, 68, 88);

        // Light grey fill behind the buttons
        g.fill(x + 113, y + 29, x + 179, y + 115, 0xFFB8B8B8);

        // Number of filter slots that hold an item
        int filterCount = 0;
        // Recounted every frame. The count only decides whether the empty-grid dots below are
        // painted, so a single filled slot hides them all.
        for (int si = 0; si < FilterMenu.FILTER_SLOTS; si++) {
            if (!menu.getFilterInventory().getItem(si).isEmpty()) filterCount++;
        }
        // Faint dots in every slot while the filter is empty
        if (filterCount == 0) {
            for (int sy = 0; sy < 4; sy++) {
                for (int sx = 0; sx < 4; sx++) {
                    int slotX = gridX + sx * 18, slotY = gridY + sy * 18;
                    // A 2×2 dot at offsets 7–8 centres it in the 16px slot. Alpha 0x1A is about
                    // 10% black, so it reads as a faint mark over the grey well.
                    g.fill(slotX + 7, slotY + 7, slotX + 9, slotY + 9, 0x1A000000);
                }
            }
        }

        // Centred under the 72px grid by integer halving: a 50px string starts at gridX + 11. A
        // string wider than 72px gets a negative offset and extends left of the grid.
        var subtitle = Component.translatable("gui.logisticsdrones.filter.subtitle");
        int sw = font.width(subtitle);
        g.drawString(font, subtitle.copy().withStyle(ChatFormatting.DARK_GRAY),
                gridX + (72 - sw) / 2, y + 112, 0xFF5A5A5A, false);

        // ── Player inventory section ───────────────────────────────────────
        // Separator line above the inventory
        int invTop = y + 118;
        // The separator at +118 lies just under the sunken column, which ends at +116. The
        // inventory rows below use an 18px pitch from +15, and the hotbar at +202 leaves 4px
        // between the third row's border and its own.
        g.fill(x + 8, invTop, x + imageWidth - 8, invTop + 1, 0xFF9E9E9E);
        g.fill(x + 8, invTop + 1, x + imageWidth - 8, invTop + 2, PANEL_LIGHT);

        // Main inventory slots
        for (int iy = 0; iy < 3; iy++)
            for (int ix = 0; ix < 9; ix++)
                drawSlot(g, x + 15 + ix * 18, y + 144 + iy * 18);
        // Hotbar
        for (int ix = 0; ix < 9; ix++)
            drawSlot(g, x + 15 + ix * 18, y + 144 + 58);
    }

    /** Tiny blue funnel for the title. Drawn as a 9×6 px glyph. */
    private void drawFunnelIcon(GuiGraphics g, int x, int y) {
        // Top rim
        g.fill(x + 0, y + 0, x + 9, y + 1, 0xFF5A8FD4);
        // Side walls
        g.fill(x + 1, y + 1, x + 2, y + 4, 0xFF5A8FD4);
        // The walls stand in columns 1 and 7 for rows 1–3, and the nozzle fills column 4 for rows
        // 4–5, giving the 9×6 outline.
        g.fill(x + 7, y + 1, x + 8, y + 4, 0xFF5A8FD4);
        // Nozzle
        g.fill(x + 4, y + 4, x + 5, y + 6, 0xFF5A8FD4);
    }

    // ── Foreground ──────────────────────────────────────────────────────────

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // super.render paints background, slots, items and labels first. The buttons come after so
        // they sit over the backdrop, and the tooltips come last so they cover everything.
        super.render(g, mouseX, mouseY, partialTick);
        int x = leftPos, y = topPos;

        // Buttons (drawn on top — overlapping backdrop already painted)
        drawWhitelistButton(g, x, y, mouseX, mouseY);
        drawNbtButton(g,       x, y, mouseX, mouseY);
        drawDamageButton(g,    x, y, mouseX, mouseY);
        drawClearButton(g,     x, y, mouseX, mouseY);

        // Tooltips
        renderTooltip(g, mouseX, mouseY);
        // Slot tooltips come from renderTooltip above. The button tooltips form an else-if chain,
        // so at most one shows: its first line names the current mode in that mode's colour, and
        // the second explains it.
        if (isOver(mouseX, mouseY, x + BTN_X, y + BTN_WHITELIST_Y, BTN_W, BTN_WHITELIST_H)) {
            boolean wl = menu.isWhitelist();
            List<Component> ls = new ArrayList<>();
            ls.add(Component.translatable(wl ? "gui.logisticsdrones.filter.whitelist" : "gui.logisticsdrones.filter.blacklist")
                    .withStyle(wl ? ChatFormatting.WHITE : ChatFormatting.DARK_GRAY));
            ls.add(Component.translatable(wl ? "gui.logisticsdrones.filter.tooltip.whitelist" : "gui.logisticsdrones.filter.tooltip.blacklist")
                    .withStyle(ChatFormatting.GRAY));
            g.renderComponentTooltip(font, ls, mouseX, mouseY);
        } else if (isOver(mouseX, mouseY, x + BTN_X, y + BTN_NBT_Y, BTN_W, BTN_NBT_H)) {
            List<Component> ls = new ArrayList<>();
            ls.add(Component.translatable(menu.isMatchComponents()
                    ? "gui.logisticsdrones.filter.match_nbt_on"
                    : "gui.logisticsdrones.filter.match_nbt_off")
                    .withStyle(menu.isMatchComponents() ? ChatFormatting.LIGHT_PURPLE : ChatFormatting.GRAY));
            ls.add(Component.translatable("gui.logisticsdrones.filter.tooltip.nbt")
                    .withStyle(ChatFormatting.DARK_GRAY));
            g.renderComponentTooltip(font, ls, mouseX, mouseY);
        } else if (isOver(mouseX, mouseY, x + BTN_X, y + BTN_DAMAGE_Y, BTN_W, BTN_DAMAGE_H)) {
            List<Component> ls = new ArrayList<>();
            ls.add(Component.translatable(menu.isMatchDamage()
                    ? "gui.logisticsdrones.filter.match_damage_on"
                    : "gui.logisticsdrones.filter.match_damage_off")
                    .withStyle(menu.isMatchDamage() ? ChatFormatting.GOLD : ChatFormatting.GRAY));
            ls.add(Component.translatable("gui.logisticsdrones.filter.tooltip.damage")
                    .withStyle(ChatFormatting.DARK_GRAY));
            g.renderComponentTooltip(font, ls, mouseX, mouseY);
        } else if (isOver(mouseX, mouseY, x + BTN_X, y + BTN_CLEAR_Y, BTN_W, BTN_CLEAR_H)) {
            // Clear has no state, so its tooltip is a single red line.
            g.renderTooltip(font,
                    Component.translatable("gui.logisticsdrones.filter.clear").withStyle(ChatFormatting.RED),
                    mouseX, mouseY);
        }
    }

    // ── Whitelist / blacklist button ────────────────────────────────────────
    private void drawWhitelistButton(GuiGraphics g, int x, int y, int mouseX, int mouseY) {
        // Every button follows one recipe: pick a base from its state, lighten it on hover, then
        // draw a 1px dark border, the body, a lighter top row and a darker bottom row.
        int bx = x + BTN_X, by = y + BTN_WHITELIST_Y;
        boolean hover = isOver(mouseX, mouseY, bx, by, BTN_W, BTN_WHITELIST_H);
        boolean wl    = menu.isWhitelist();

        int base = wl ? 0xFFECECEC : 0xFF3A3A3A; // light grey for white, charcoal for black
        // The top highlight lightens the already-hovered base again. The charcoal base 0xFF3A3A3A
        // becomes 0xFF7F7F7F on hover.
        if (hover) base = lighten(base);

        // Border
        g.fill(bx - 1, by - 1, bx + BTN_W + 1, by + BTN_WHITELIST_H + 1, 0xFF373737);
        g.fill(bx,     by,     bx + BTN_W,   by + BTN_WHITELIST_H,   base);
        g.fill(bx,     by,     bx + BTN_W,   by + 1,                 lighten(base));
        g.fill(bx,     by + BTN_WHITELIST_H - 1,
                bx + BTN_W, by + BTN_WHITELIST_H,                 darken(base));

        // Icon — small framed box
        int px = bx + 4, py = by + 4;
        int flagFill  = wl ? 0xFFFFFFFF : 0xFF1E1E1E;
        int flagStaff = wl ? 0xFF9E9E9E : 0xFF555555;
        // An 8×8 frame in flagStaff with a 6×6 flagFill interior; the mark is drawn inside it
        // pixel by pixel.
        g.fill(px, py, px + 8, py + 8, flagStaff);
        g.fill(px + 1, py + 1, px + 7, py + 7, flagFill);
        // Green check mark for whitelist, red cross for blacklist
        if (wl) {
            int fc = 0xFF2ECC71;
            g.fill(px + 1, py + 3, px + 2, py + 4, fc);
            g.fill(px + 2, py + 4, px + 3, py + 5, fc);
            g.fill(px + 3, py + 5, px + 4, py + 6, fc);
            // GuiGraphics.fill orders its corners itself, so these pairs with the larger y first
            // still paint single pixels at rows 3 and 2, finishing the upward stroke.
            g.fill(px + 4, py + 4, px + 5, py + 3, fc);
            g.fill(px + 5, py + 3, px + 6, py + 2, fc);
        } else {
            int fc = 0xFFE74C3C;
            g.fill(px + 2, py + 2, px + 3, py + 3, fc);
            g.fill(px + 3, py + 3, px + 4, py + 4, fc);
            g.fill(px + 4, py + 4, px + 5, py + 5, fc);
            g.fill(px + 2, py + 5, px + 3, py + 6, fc);
            g.fill(px + 5, py + 2, px + 6, py + 3, fc);
            g.fill(px + 4, py + 3, px + 5, py + 4, fc);
        }

        // Text
        Component lbl = Component.translatable(wl ? "gui.logisticsdrones.filter.whitelist"
                                                 : "gui.logisticsdrones.filter.blacklist");
        // The caption starts at +14, past the 8px icon at +4 and a 2px gap. Its colour flips with
        // the base so it stays readable on both the light and the charcoal body.
        g.drawString(font, lbl, bx + 14, by + 4, wl ? TEXT_DARK : TEXT_LIGHT, false);
    }

    // ── Match-NBT toggle ────────────────────────────────────────────────────
    private void drawNbtButton(GuiGraphics g, int x, int y, int mouseX, int mouseY) {
        int bx = x + BTN_X, by = y + BTN_NBT_Y;
        boolean hover = isOver(mouseX, mouseY, bx, by, BTN_W, BTN_NBT_H);
        boolean on    = menu.isMatchComponents();

        int base = on ? 0xFF7A5CCC : 0xFF6E6E6E; // purple-on, grey-off
        if (hover) base = lighten(base);

        // Border
        g.fill(bx - 1, by - 1, bx + BTN_W + 1, by + BTN_NBT_H + 1, 0xFF373737);
        g.fill(bx,     by,     bx + BTN_W,   by + BTN_NBT_H,   base);
        g.fill(bx,     by,     bx + BTN_W,   by + 1,           lighten(base));
        g.fill(bx,     by + BTN_NBT_H - 1,
                bx + BTN_W, by + BTN_NBT_H,           darken(base));

        // Mini book icon
        int ix = bx + 4, iy = by + 4;
        // A 6×7 dark cover holds a 4×5 lighter page and a 2×1 yellow mark.
        g.fill(ix, iy, ix + 6, iy + 7, 0xFF4A2E6B);
        g.fill(ix + 1, iy + 1, ix + 5, iy + 6, 0xFF9B7BFF);
        g.fill(ix + 2, iy + 2, ix + 4, iy + 3, 0xFFFFE066);

        // Text
        g.drawString(font, Component.translatable("gui.logisticsdrones.filter.match_nbt"),
                bx + 12, by + 4, TEXT_LIGHT, false);

        // State LED
        int ledColor = on ? 0xFF66FF66 : 0xFFFF5555;
        // A 4×4 LED covering +57 to +60 from the left edge shows the state as green or red. Unlike
        // the body, it does not change on hover.
        g.fill(bx + BTN_W - 7, by + 5, bx + BTN_W - 3, by + 9, ledColor);
    }

    // ── Match-damage toggle ────────────────────────────────────────────────
    private void drawDamageButton(GuiGraphics g, int x, int y, int mouseX, int mouseY) {
        int bx = x + BTN_X, by = y + BTN_DAMAGE_Y;
        boolean hover = isOver(mouseX, mouseY, bx, by, BTN_W, BTN_DAMAGE_H);
        boolean on    = menu.isMatchDamage();

        // Amber when on. When off it uses the same neutral grey as the off NBT button.
        int base = on ? 0xFFB7791A : 0xFF6E6E6E;
        if (hover) base = lighten(base);

        // Border
        g.fill(bx - 1, by - 1, bx + BTN_W + 1, by + BTN_DAMAGE_H + 1, 0xFF373737);
        g.fill(bx,     by,     bx + BTN_W,   by + BTN_DAMAGE_H,   base);
        g.fill(bx,     by,     bx + BTN_W,   by + 1,           lighten(base));
        g.fill(bx,     by + BTN_DAMAGE_H - 1,
                bx + BTN_W, by + BTN_DAMAGE_H,           darken(base));

        // Mini anvil icon
        int ix = bx + 4, iy = by + 3;
        // The anvil starts at by + 3, one row above the book. Row 2 stays empty unless the match
        // is on, when a red pixel appears at column 2.
        g.fill(ix, iy, ix + 6, iy + 1, 0xFF8A8A8A);             // top bar
        g.fill(ix + 1, iy + 1, ix + 5, iy + 2, 0xFFB8B8B8);     // waist
        g.fill(ix + 1, iy + 3, ix + 5, iy + 4, 0xFF5A5A5A);     // base
        // Red crack on the anvil to signal "damage"
        if (on) g.fill(ix + 2, iy + 2, ix + 3, iy + 3, 0xFFFF5555);

        // Text
        g.drawString(font, Component.translatable("gui.logisticsdrones.filter.match_damage"),
                bx + 12, by + 4, TEXT_LIGHT, false);

        // State LED
        int ledColor = on ? 0xFF66FF66 : 0xFFFF5555;
        g.fill(bx + BTN_W - 7, by + 5, bx + BTN_W - 3, by + 9, ledColor);
    }

    // ── Clear-filter button ────────────────────────────────────────────────
    private void drawClearButton(GuiGraphics g, int x, int y, int mouseX, int mouseY) {
        int bx = x + BTN_X, by = y + BTN_CLEAR_Y;
        boolean hover = isOver(mouseX, mouseY, bx, by, BTN_W, BTN_CLEAR_H);

        // There is no state, so the crimson base changes only on hover.
        int base = 0xFFB9302A; // crimson
        if (hover) base = lighten(base);

        g.fill(bx - 1, by - 1, bx + BTN_W + 1, by + BTN_CLEAR_H + 1, 0xFF373737);
        g.fill(bx,     by,     bx + BTN_W,   by + BTN_CLEAR_H,   base);
        g.fill(bx,     by,     bx + BTN_W,   by + 1,           lighten(base));
        g.fill(bx,     by + BTN_CLEAR_H - 1,
                bx + BTN_W, by + BTN_CLEAR_H,           darken(base));

        // Trash icon — drawn at (bx+6, by+3) sized [6 wide × 7 tall]
        int ix = bx + 6, iy = by + 3;
        // A 4-wide handle over a 6-wide lid and a 4×5 body, 6×7 overall.
        g.fill(ix + 1, iy,     ix + 5, iy + 1, 0xFFDDDDDD);     // lid handle
        g.fill(ix,     iy + 1, ix + 6, iy + 2, 0xFFBBBBBB);     // lid
        g.fill(ix + 1, iy + 2, ix + 5, iy + 7, 0xFFEEEEEE);     // body

        Component lbl = Component.translatable("gui.logisticsdrones.filter.clear");
        // Centred on bx + 36, 4px right of the middle, to clear the trash icon. It starts at by +
        // 3 because this button is one pixel shorter, and drawCenteredString adds a shadow.
        g.drawCenteredString(font, lbl, bx + BTN_W / 2 + 4, by + 3, TEXT_LIGHT);
    }

    // ── Labels ──────────────────────────────────────────────────────────────

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        // Replaces the default label drawing: both labels use TEXT_DARK with no shadow, at
        // coordinates relative to the panel corner.
        g.drawString(font, title,           titleLabelX,     titleLabelY,     TEXT_DARK, false);
        g.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, TEXT_DARK, false);
    }

    // ── Mouse interaction ───────────────────────────────────────────────────

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The buttons are tested before super, and a hit returns true so the click never reaches
        // slot handling. Any mouse button triggers them because button is not checked, and the
        // casts truncate the coordinates.
        int x = leftPos, y = topPos;

        if (isOver((int) mouseX, (int) mouseY, x + BTN_X, y + BTN_WHITELIST_Y, BTN_W, BTN_WHITELIST_H)) {
            // The packet carries only the drone id and an action code (0 whitelist, 1 match NBT, 2
            // match damage, 3 clear), not the new value. The lines below therefore compute the
            // client's new value from its own copy.
            PacketDistributor.sendToServer(
                    new FilterSettingsPacket(menu.getDroneEntityId(), 0));
            // The new value is the inverse of the menu's current one. It goes to the menu for the
            // next frame's drawing and to the client-side drone entity.
            boolean nv = !menu.isWhitelist();
            menu.setWhitelist(nv);
            syncDroneFlags(nv, null, null);
            if (minecraft != null && minecraft.player != null)
                minecraft.player.playSound(SoundEvents.UI_BUTTON_CLICK.value(), 1f, 1f);
            return true;
        }
        if (isOver((int) mouseX, (int) mouseY, x + BTN_X, y + BTN_NBT_Y, BTN_W, BTN_NBT_H)) {
            PacketDistributor.sendToServer(
                    new FilterSettingsPacket(menu.getDroneEntityId(), 1));
            boolean nv = !menu.isMatchComponents();
            menu.setMatchComponents(nv);
            syncDroneFlags(null, nv, null);
            if (minecraft != null && minecraft.player != null)
                minecraft.player.playSound(SoundEvents.UI_BUTTON_CLICK.value(), 1f, 1f);
            return true;
        }
        if (isOver((int) mouseX, (int) mouseY, x + BTN_X, y + BTN_DAMAGE_Y, BTN_W, BTN_DAMAGE_H)) {
            PacketDistributor.sendToServer(
                    new FilterSettingsPacket(menu.getDroneEntityId(), 2));
            boolean nv = !menu.isMatchDamage();
            menu.setMatchDamage(nv);
            syncDroneFlags(null, null, nv);
            if (minecraft != null && minecraft.player != null)
                minecraft.player.playSound(SoundEvents.UI_BUTTON_CLICK.value(), 1f, 1f);
            return true;
        }
        // Clearing empties the local filter inventory at once, so the grid and the empty-grid dots
        // update on the next frame. Its click sound is pitched lower at 0.8.
        if (isOver((int) mouseX, (int) mouseY, x + BTN_X, y + BTN_CLEAR_Y, BTN_W, BTN_CLEAR_H)) {
            PacketDistributor.sendToServer(
                    new FilterSettingsPacket(menu.getDroneEntityId(), 3));
            for (int i = 0; i < menu.getFilterInventory().getContainerSize(); i++)
                menu.getFilterInventory().setItem(i, ItemStack.EMPTY);
            if (minecraft != null && minecraft.player != null)
                minecraft.player.playSound(SoundEvents.UI_BUTTON_CLICK.value(), 1f, 0.8f);
            return true;
        }
        // Clicks outside the four buttons fall back to normal container handling.
        return super.mouseClicked(mouseX, mouseY, button);
    }

    /**
     * A null argument means leave that flag unchanged, so each caller passes only the one it
     * toggled.
     */
    private void syncDroneFlags(Boolean whitelist, Boolean matchComponents, Boolean matchDamage) {
        if (minecraft == null || minecraft.level == null) return;
        // The drone is looked up by id in the client level. If it is not loaded or not a
        // DroneEntity, only the menu copy changes.
        Entity e = minecraft.level.getEntity(menu.getDroneEntityId());
        if (e instanceof DroneEntity drone) {
            if (whitelist != null)        drone.setFilterWhitelist(whitelist);
            if (matchComponents != null)  drone.setFilterMatchComponents(matchComponents);
            if (matchDamage != null)      drone.setFilterMatchDamage(matchDamage);
        }
    }

    // ── Helpers ─────────────────────────────────────────────────────────────

    private static boolean isOver(int mouseX, int mouseY, int x, int y, int w, int h) {
        // Half-open test: the left and top edges hit, the right and bottom edges do not. With
        // leftPos 100 the whitelist button hits for x 214 to 277, while its drawn border at 213
        // and 278 does not.
        return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
    }

    /**
     * Raised bevel with light top and left edges. The dark bottom and right edges are drawn after
     * them, so the top-right and bottom-left corner pixels end up dark.
     */
    private void drawRaised(GuiGraphics g, int x, int y, int w, int h) {
        // Background
        g.fill(x, y, x + w, y + h, PANEL);
        // Top highlight
        g.fill(x,         y,         x + w,        y + 1, PANEL_LIGHT);
        g.fill(x,         y,         x + 1,        y + h, PANEL_LIGHT);
        // Bottom & right shadow
        g.fill(x,         y + h - 1, x + w,        y + h, PANEL_DARK);
        g.fill(x + w - 1, y,         x + w,        y + h, PANEL_DARK);
    }

    /**
     * The inverse bevel: dark top and left, then light bottom and right drawn last, so the light
     * edges take the shared corners.
     */
    private void drawSunken(GuiGraphics g, int x, int y, int w, int h) {
        g.fill(x, y, x + w, y + h, INSET_BG);
        g.fill(x,         y,         x + w,        y + 1, 0xFF373737);
        g.fill(x,         y,         x + 1,        y + h, 0xFF373737);
        g.fill(x,         y + h - 1, x + w,        y + h, PANEL_LIGHT);
        g.fill(x + w - 1, y,         x + w,        y + h, PANEL_LIGHT);
    }

    private void drawSlot(GuiGraphics g, int x, int y) {
        // Three overlapping squares: an 18×18 dark one from a pixel up-left, a 17×17 white one,
        // then the 16×16 grey well. Together they leave a dark top-left edge and a white
        // bottom-right edge.
        g.fill(x - 1, y - 1, x + 17, y + 17, 0xFF373737);
        g.fill(x,     y,     x + 17, y + 17, PANEL_LIGHT);
        g.fill(x,     y,     x + 16, y + 16, INSET_BG);
    }

    /** Blends the colour 35% toward white (alpha becomes opaque). */
    private static int lighten(int argb) { return blend(argb, 0xFFFFFFFF, 0.35f); }
    /** Blends the colour 30% toward black (alpha becomes opaque). */
    private static int darken (int argb) { return blend(argb, 0xFF000000, 0.30f); }

    /**
     * Linear per-channel blend with rounding. Both inputs' alpha is dropped and the result is
     * always opaque, and with t between 0 and 1 each channel stays within 0..255. For example,
     * lighten on channel 0x3A (58) gives 58 + 197 × 0.35 ≈ 126.95, which rounds to 127 (0x7F).
     */
    private static int blend(int a, int b, float t) {
        int ar = (a >> 16) & 0xFF, ag = (a >> 8) & 0xFF, ab = a & 0xFF;
        int br = (b >> 16) & 0xFF, bg = (b >> 8) & 0xFF, bb = b & 0xFF;
        int r = Math.round(ar + (br - ar) * t);
        int gg = Math.round(ag + (bg - ag) * t);
        int bi = Math.round(ab + (bb - ab) * t);
        return 0xFF000000 | (r << 16) | (gg << 8) | bi;
    }
}
