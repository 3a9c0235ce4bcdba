package com.calnetor.dronemod.gui;

import com.calnetor.dronemod.entity.DroneEntity;
import com.calnetor.dronemod.entity.DroneTier;
import com.calnetor.dronemod.network.DroneLockPacket;
import com.calnetor.dronemod.network.DronePowerPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * GUI del Dron, con una estética de panel industrial: superficie elevada, biseles en relieve,
 * encastres hundidos para las ranuras y una barra de energía en estilo "gauge" con segmentos y
 * color reactivo. Todo se dibuja por código.
 */
public class DroneScreen extends AbstractContainerScreen<DroneMenu> {

    // Paleta (ARGB).
    private static final int PANEL        = 0xFFC6C6C6;
    private static final int PANEL_LIGHT  = 0xFFFFFFFF;
    private static final int PANEL_DARK   = 0xFF555555;
    private static final int INSET_BG     = 0xFF8B8B8B;   // fondo de ranuras y encastres hundidos
    private static final int GAUGE_BG     = 0xFF2B2B2B;   // fondo del medidor de energía
    private static final int TEXT_DARK    = 4210752;      // 0x404040
    private static final int TEXT_LIGHT   = 0xFFFFFFFF;
    /**
     * This alpha stays only because these ghost colours go to g.fill directly and never pass
     * through blend, which would force them opaque.
     */
    private static final int TEXT_GHOST   = 0x55000000;   // marca de agua de ranuras vacías (~33% negro)
    // Gradiente de energía: verde en nivel alto, ámbar en nivel medio y rojo en nivel bajo.
    private static final int ENERGY_HI    = 0xFF66E06A;   // verde
    private static final int ENERGY_MID   = 0xFFE8C13A;   // ámbar
    private static final int ENERGY_LOW   = 0xFFD8483A;   // rojo

    // Geometría, relativa a leftPos/topPos.
    private static final int CARD_X  = 8,  CARD_Y  = 20,  CARD_W  = 60, CARD_H = 28;
    private static final int BAR_X   = 12, BAR_Y   = 34,  BAR_W   = 54, BAR_H  = 12;
    // Panel lateral de mejoras, a la derecha del marco principal.
    private static final int PANEL_BG_W = 66, PANEL_BG_H = 72;
    private static final int PANEL_BG_X = 212, PANEL_BG_Y = 8;
    // Pestaña que abre/cierra el panel de mejoras.
    private static final int ARROW_X = 190, ARROW_Y = PANEL_BG_Y - 4, ARROW_W = 13, ARROW_H = 10;
    // Ranura del control remoto.
    private static final int REMOTE_X = 180;
    private static final int REMOTE_Y = 52;
    // Ranura de retorno automático, debajo de la del control remoto.
    private static final int AUTO_X   = 180;
    private static final int AUTO_Y   = 82;
    // Inicio de la grilla de carga del dron.
    private static final int STORAGE_X = 11;
    private static final int STORAGE_Y = 52;
    private static final int POWER_X  = 160, POWER_Y  = CARD_Y - 2,   POWER_W = 38, POWER_H = 18;
    private static final int LOCK_X   = 134, LOCK_Y   = CARD_Y - 1,
                             LOCK_W = 22, LOCK_H = 17;

    public DroneScreen(DroneMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // El alto crece 18px por cada fila de carga del dron más allá de la primera.
        imageWidth  = 208;
        int rows = rows();
        // For example, 3 cargo rows give 186 + 2·18 = 222px. The player inventory drawn in
        // drawPlayerInventory uses the same per-row shift, so both must change together.
        imageHeight = 186 + (rows - 1) * 18;
        titleLabelX = 11;
        titleLabelY = 6;
        // El inventario del jugador se desplaza hacia abajo con las filas de carga del dron.
        inventoryLabelX = 24;
        // This shifts the same way as playerSlotsY in drawPlayerInventory, keeping the label 12px
        // above the first player row.
        inventoryLabelY = 92 + (rows - 1) * 18;
    }

    // Filas de carga del dron (9 ranuras por fila).
    private int rows() {
        // Ceiling division turns the slot count into rows, so a partial last row still counts. For
        // example, 27 slots give 3 rows and 10 slots give 2. With 0 slots this returns 0, and
        // every "(rows - 1) * 18" offset becomes -18.
        return (int) Math.ceil(menu.DRONE_SLOTS_COUNT / 9.0);
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = leftPos, y = topPos;

        // Superficie principal elevada.
        drawRaised(g, x, y, imageWidth, imageHeight);

        // Cabecera: línea hundida + realce bajo el título.
        int hdrY = y + 16;
        // The dark line over a light line, one pixel each, reads as an engraved groove inset 7px
        // from each side.
        g.fill(x + 7, hdrY,     x + imageWidth - 7, hdrY + 1, INSET_BG);
        g.fill(x + 7, hdrY + 1, x + imageWidth - 7, hdrY + 2, PANEL_LIGHT);

        // 1) Tarjeta de estado (izquierda).
        drawStatusCard(g, x, y);

        // 2) Panel lateral de mejoras.
        drawUpgradePanel(g, x, y);

        // 3) Sección de carga + ranuras de accesorios (control remoto + auto-retorno).
        drawCargoSection(g, x, y);

        // 4) Inventario del jugador + hotbar.
        drawPlayerInventory(g, x, y);
    }

    // ---- 1) Tarjeta de estado ----
    private void drawStatusCard(GuiGraphics g, int x, int y) {
        DroneEntity drone = getDroneEntity();
        // A drone that is missing on the client is treated as unpowered.
        boolean powered = drone != null && drone.isPowered();

        // Contenedor hundido.
        drawSunken(g, x + CARD_X, y + CARD_Y, CARD_W, CARD_H);

        // Interior del contenedor: fondo gris y etiqueta de estado.
        g.fill(x + CARD_X + 1, y + CARD_Y + 1, x + CARD_X + CARD_W - 1, y + CARD_Y + CARD_H - 1, INSET_BG);
        g.drawString(font, stateLabel(drone, powered), x + CARD_X + 3, y + CARD_Y + 3, TEXT_DARK, false);

        // Contenedor hundido de la barra de energía.
        drawSunken(g, x + BAR_X - 1, y + BAR_Y - 1, BAR_W + 2, BAR_H + 2);
        // The dark gauge background is filled before the coloured fill, so the unfilled part of
        // the bar shows through as GAUGE_BG.
        g.fill(x + BAR_X, y + BAR_Y, x + BAR_X + BAR_W, y + BAR_Y + BAR_H, GAUGE_BG);

        // Relleno + indicador. Sin tier o con 0 energía máxima NO pintamos gauge ni números:
        // se muestra directamente el texto de "sin batería" en la barra.
        if (drone != null && drone.getTier() != null && drone.getTier().getMaxEnergy() > 0) {
            // The ratio is capped at 1, so energy above the tier maximum still shows a full bar
            // and 100%. A negative energy value gives a negative ratio: nothing is filled and the
            // label shows a negative percentage.
            float frac = Math.min(1f, (float) drone.getEnergy() / drone.getTier().getMaxEnergy());
            // The fill width is rounded to whole pixels. For example, 50% of the 54px bar gives
            // 27px, and anything under about 0.93% rounds to 0, so no fill is drawn.
            int filledW = Math.round(BAR_W * frac);
            if (filledW > 0) {
                // Colour thresholds are half-open. A ratio of exactly 0.20 is already amber, and
                // exactly 0.55 is already green.
                int fillColor = frac < 0.20f ? ENERGY_LOW : (frac < 0.55f ? ENERGY_MID : ENERGY_HI);
                if (drone.getState() == DroneEntity.State.CHARGING) {
                    // The pulse swings between 0 and 1 with a period of 2π·260 ≈ 1634 ms. It is
                    // driven by wall-clock time, so it keeps moving regardless of ticks or
                    // partialTick.
                    double pulse = 0.5 + 0.5 * Math.sin(System.currentTimeMillis() / 260.0);
                    // At the peak of the pulse the fill is mixed 30% toward white, which lightens
                    // it without changing its hue.
                    fillColor = blend(fillColor, 0xFFFFFFFF, (float) (0.30 * pulse));
                }
                g.fill(x + BAR_X, y + BAR_Y, x + BAR_X + filledW, y + BAR_Y + BAR_H, fillColor);
                g.fill(x + BAR_X, y + BAR_Y, x + BAR_X + filledW, y + BAR_Y + 1, lighten(fillColor));
                g.fill(x + BAR_X, y + BAR_Y + BAR_H - 1, x + BAR_X + filledW, y + BAR_Y + BAR_H, darken(fillColor));
            }
            // Marcas de segmento en cada cuarto de la barra.
            for (int i = 1; i < 4; i++) {
                // Integer division places the marks at offsets 13, 27 and 40 of the 54px bar, so
                // the quarters are not perfectly equal.
                int sx = x + BAR_X + BAR_W * i / 4;
                g.fill(sx, y + BAR_Y, sx + 1, y + BAR_Y + 2, 0x55FFFFFF);
            }
            // The percentage comes from the clamped ratio, so it never shows above 100%.
            String pct = Math.round(frac * 100f) + "%";
            g.drawCenteredString(font, pct, x + BAR_X + BAR_W / 2, y + BAR_Y + 3, TEXT_LIGHT);
        } else {
            // Sin batería: texto neutro (no rojo de "energía baja") sobre la gauge hundida.
            Component msg = Component.translatable("gui.logisticsdrones.drone.no_battery");
            g.drawCenteredString(font, msg, x + BAR_X + BAR_W / 2, y + BAR_Y + 3, 0xFFAAAAAA);
        }
    }

    private Component stateLabel(DroneEntity drone, boolean powered) {
        // A missing drone and an unpowered drone share the same "offline" text and differ only in
        // colour: dark grey versus dark red.
        if (drone == null) return Component.translatable("gui.logisticsdrones.drone.state.offline")
                .withStyle(ChatFormatting.DARK_GRAY);
        if (!powered) return Component.translatable("gui.logisticsdrones.drone.state.offline")
                .withStyle(ChatFormatting.DARK_RED);
        // This switch has no default. It must list every State constant, or it will not compile
        // once a new state is added.
        String key = switch (drone.getState()) {
            case IDLE -> "standby";
            case FLY_TO_INPUT -> "to_input";
            case WAITING_AT_INPUT, WAITING_AT_OUTPUT -> "waiting";
            case COLLECT -> "collecting";
            case MAGNET_COLLECT -> "magnet";
            case FLY_TO_OUTPUT -> "to_output";
            case DEPOSIT -> "depositing";
            case FLY_TO_STATION -> "returning";
            case CHARGING -> "charging";
        };
        ChatFormatting color = switch (drone.getState()) {
            case IDLE -> ChatFormatting.DARK_GRAY;
            case FLY_TO_STATION -> ChatFormatting.GOLD;
            case CHARGING -> ChatFormatting.DARK_AQUA;
            default -> ChatFormatting.DARK_GREEN;
        };
        return Component.translatable("gui.logisticsdrones.drone.state." + key).withStyle(color);
    }

    // ---- 2) Panel lateral de mejoras ----
    private void drawUpgradePanel(GuiGraphics g, int x, int y) {
        // Solo se dibuja mientras el panel está abierto.
        if (!menu.upgradePanelOpen) return;
        drawRaised(g, x + PANEL_BG_X, y + PANEL_BG_Y, PANEL_BG_W, PANEL_BG_H);
        Component upTitle = Component.translatable("gui.logisticsdrones.drone.upgrades");
        // The title is centred in the side panel using half the panel width minus half the text
        // width.
        g.drawString(font, upTitle, x + PANEL_BG_X + PANEL_BG_W / 2 - font.width(upTitle) / 2,
                y + PANEL_BG_Y + 8, TEXT_DARK, false);
        // 4 ranuras en 2x2, separadas 22px entre sí.
        final int STRIDE = 22;
        int p0x = PANEL_BG_X + 6;          // columna izquierda
        int p1x = PANEL_BG_X + 6 + STRIDE; // columna derecha
        int p0y = PANEL_BG_Y + 22;         // fila de arriba
        // With STRIDE 22 and the panel at x 212, the columns start at 218 and 240 and the rows at
        // 30 and 52, all relative to leftPos and topPos.
        int p1y = PANEL_BG_Y + 22 + STRIDE;// fila de abajo
        drawSlot(g, x + p0x, y + p0y); // speed    arriba-izq
        drawSlot(g, x + p1x, y + p0y); // filter   arriba-der
        drawSlot(g, x + p0x, y + p1y); // capacity abajo-izq
        drawSlot(g, x + p1x, y + p1y); // magnet   abajo-der
        // Siluetas guía en las ranuras vacías (la de auto-retorno se dibuja en la sección de carga).
        if (menu.getUpgradeInventory().getItem(0).isEmpty())
            drawSpeedGhost(g, x + p0x, y + p0y);
        if (menu.getUpgradeInventory().getItem(1).isEmpty())
            drawCapacityGhost(g, x + p0x, y + p1y);
        if (menu.getUpgradeInventory().getItem(3).isEmpty())
            drawMagnetGhost(g, x + p1x, y + p1y);
        if (menu.getUpgradeInventory().getItem(4).isEmpty())
            drawFilterGhost(g, x + p1x, y + p0y);
    }

    private void drawFilterGhost(GuiGraphics g, int x, int y) {
        // Embudo: boca ancha arriba + costados + cuello angosto + salida (mayormente negro translúcido).
        g.fill(x + 3, y + 3, x + 13, y + 5, TEXT_GHOST);    // boca ancha (10px)
        g.fill(x + 5, y + 5, x + 8, y + 7, 0x33FFFFFF);     // cono izq claro
        g.fill(x + 8, y + 5, x + 11, y + 7, 0x33000000);    // cono der oscuro
        g.fill(x + 4, y + 5, x + 6, y + 8, TEXT_GHOST);     // costado izq
        g.fill(x + 10, y + 5, x + 12, y + 8, TEXT_GHOST);   // costado der
        g.fill(x + 7, y + 8, x + 9, y + 9, 0x44AACCFF);     // línea celeste entrando al cuello
        g.fill(x + 7, y + 9, x + 9, y + 12, TEXT_GHOST);    // cuello del embudo
        g.fill(x + 6, y + 12, x + 10, y + 13, 0x55FFFFFF);  // final del tubo (blanco translúcido)
    }

    private void drawMagnetGhost(GuiGraphics g, int x, int y) {
        // Imán pixel-art en negro translúcido (arco + brazos verticales) con caras blancas abajo.
        g.fill(x + 5, y + 3, x + 11, y + 5, TEXT_GHOST);    // arco superior
        g.fill(x + 4, y + 4, x + 6, y + 11, TEXT_GHOST);    // polo izq
        g.fill(x + 10, y + 4, x + 12, y + 11, TEXT_GHOST);  // polo der
        g.fill(x + 4, y + 11, x + 6, y + 13, 0x55FFFFFF);   // cara izq (blanca translúcida)
        g.fill(x + 10, y + 11, x + 12, y + 13, 0x55FFFFFF); // cara der
    }

    private void drawPanelArrow(GuiGraphics g, int x, int y, int mouseX, int mouseY) {
        int bx = x + ARROW_X;
        int by = y + ARROW_Y;
        // Hover is tested against the button itself; the 1px frame drawn around it is not
        // clickable.
        boolean hover = isOver(mouseX, mouseY, bx, by, ARROW_W, ARROW_H);
        boolean opened = menu.upgradePanelOpen;
        int base = opened ? 0xFF3E6E8E : 0xFF5A5A5A; // azul acento al estar abierto
        if (hover) base = lighten(base);
        // Marco + relleno biselado.
        g.fill(bx - 1, by - 1, bx + ARROW_W + 1, by + ARROW_H + 1, 0xFF373737);
        g.fill(bx, by, bx + ARROW_W, by + ARROW_H, base);
        g.fill(bx, by, bx + ARROW_W, by + 1, lighten(base));
        g.fill(bx, by + ARROW_H - 1, bx + ARROW_W, by + ARROW_H, darken(base));
        // Triángulo pixel-art centrado en el botón: columnas cada vez más altas que avanzan
        // hacia +x con el panel cerrado y hacia -x con el panel abierto.
        int cx = bx + ARROW_W / 2;        // centro X del botón
        int tri = 0xFFFFFFFF;
        int triH = 4;                      // cantidad de columnas (la más alta mide 7 filas)
        int cy = by + ARROW_H / 2;        // centro Y del botón
        for (int i = 0; i < triH; i++) {
            int dx = opened ? -i : i;
            // Column i spans 2i+1 rows, so the four columns are 1, 3, 5 and 7px tall, all centred
            // on cy. This forms a triangle that points back toward x0 when mirrored.
            g.fill(cx + dx - 1, cy - i, cx + dx, cy + i + 1, tri);
        }
    }

    private void drawSpeedGhost(GuiGraphics g, int x, int y) {
        // Doble chevron diagonal en negro translúcido (icono de velocidad).
        for (int i = 0; i < 4; i++) {
            // Each chevron stroke is a one-pixel column that moves down one row per step while its
            // bottom rises one row, giving 8, 6, 4 and 2px tall strokes.
            g.fill(x + 4 + i, y + 4 + i, x + 5 + i, y + 8 - i + 4, TEXT_GHOST);
            g.fill(x + 8 + i, y + 4 + i, x + 9 + i, y + 8 - i + 4, TEXT_GHOST);
        }
    }

    private void drawCapacityGhost(GuiGraphics g, int x, int y) {
        // 3 barritas horizontales apiladas (icono de capacidad).
        g.fill(x + 4, y + 4, x + 12, y + 6, TEXT_GHOST);
        g.fill(x + 4, y + 7, x + 12, y + 9, TEXT_GHOST);
        g.fill(x + 4, y + 10, x + 12, y + 12, TEXT_GHOST);
    }

    // ---- 3) Sección de carga + ranuras de accesorios (control remoto + auto-retorno) ----
    private void drawCargoSection(GuiGraphics g, int x, int y) {
        // Etiqueta de la ranura del control remoto, alineada a su borde derecho.
        Component remoteTitle = Component.translatable("gui.logisticsdrones.drone.remote");
        g.drawString(font, remoteTitle,
                x + REMOTE_X + 16 - font.width(remoteTitle),
                y + REMOTE_Y - 10, TEXT_DARK, false);
        // Inventario del dron: 9 columnas por fila.
        for (int i = 0; i < menu.DRONE_SLOTS_COUNT; i++) {
            int col = i % 9;
            int row = i / 9;
            // Cargo slots fill left to right, then top to bottom, on an 18px pitch, so slot i
            // lands at column i % 9 and row i / 9.
            drawSlot(g, x + STORAGE_X + col * 18, y + STORAGE_Y + row * 18);
        }
        // Ranura del control remoto.
        drawSlot(g, x + REMOTE_X, y + REMOTE_Y);
        // Silueta guía mientras la ranura del control remoto esté vacía.
        if (menu.getRemoteSlot().getItem(0).isEmpty()) {
            int rx = x + REMOTE_X;
            int ry = y + REMOTE_Y;
            // Antena (naranja translúcido):
            g.fill(rx + 5, ry + 1, rx + 11, ry + 2, 0x55FF8800);
            g.fill(rx + 6, ry + 3, rx + 10, ry + 4, 0x55FF8800);
            // Cuello (rojo translúcido):
            g.fill(rx + 7, ry + 4, rx + 9, ry + 6, 0x66CC0000);
            // Cuerpo claro con panel celeste interior:
            g.fill(rx + 4, ry + 6, rx + 12, ry + 16, 0x66EEEEEE);
            g.fill(rx + 5, ry + 7, rx + 11, ry + 15, 0x6688CCFF);
        }
        // Ranura de retorno automático (solo si el menú la tiene).
        if (menu.hasAutoSlot) {
            Component autoTitle = Component.translatable("gui.logisticsdrones.drone.auto_return");
            g.drawString(font, autoTitle,
                x + AUTO_X + 8 - font.width(autoTitle) / 2, y + AUTO_Y - 10, TEXT_DARK, false);
            drawSlot(g, x + AUTO_X, y + AUTO_Y);
            // Silueta guía mientras la ranura de auto-retorno esté vacía.
            if (menu.getUpgradeInventory().getItem(2).isEmpty())
                drawAutoReturnGhost(g, x + AUTO_X, y + AUTO_Y);
        }
    }

    private void drawAutoReturnGhost(GuiGraphics g, int x, int y) {
        // Silueta pixel-art en negro translúcido: trazos diagonales + franja + cuerpo con hueco.
        for (int i = 0; i < 3; i++) {
            g.fill(x + 2 + i, y + 3 + i, x + 4 + i, y + 4 + i, TEXT_GHOST);  // trazo izq
            g.fill(x + 12 - i, y + 3 + i, x + 14 - i, y + 4 + i, TEXT_GHOST); // trazo der
        }
        // Franja superior
        g.fill(x + 3, y + 5, x + 13, y + 6, TEXT_GHOST);
        // Cuerpo
        g.fill(x + 4, y + 6, x + 12, y + 14, TEXT_GHOST);
        // Hueco inferior (mismo gris de fondo de la ranura)
        g.fill(x + 7, y + 10, x + 9, y + 14, INSET_BG);
        // Punto superior
        g.fill(x + 7, y + 8, x + 8, y + 9, TEXT_GHOST);
    }

    // ---- 4) Inventario del jugador + hotbar ----
    private void drawPlayerInventory(GuiGraphics g, int x, int y) {
        int playerSlotsX = 24;
        // Se desplaza 18px por cada fila de carga del dron más allá de la primera.
        int playerSlotsY = 104 + (rows() - 1) * 18;

        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                drawSlot(g, x + playerSlotsX + col * 18, y + playerSlotsY + row * 18);
        for (int col = 0; col < 9; col++)
            drawSlot(g, x + playerSlotsX + col * 18, y + playerSlotsY + 58);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // super.render runs first so that the buttons, arrow and tooltips drawn below appear on
        // top of the background and slots.
        super.render(g, mouseX, mouseY, partialTick);
        int x = leftPos, y = topPos;
        DroneEntity drone = getDroneEntity();
        boolean powered = drone != null && drone.isPowered();

        drawPowerButton(g, x, y, powered, mouseX, mouseY);
        drawLockButton(g, x, y, drone, mouseX, mouseY);
        drawPanelArrow(g, x, y, mouseX, mouseY);
        // Tooltip vanilla del ítem bajo el cursor, luego los tooltips propios de la GUI.
        this.renderTooltip(g, mouseX, mouseY);
        renderCustomTooltips(g, x, y, mouseX, mouseY, drone, powered);
    }

    // ---- Botón de bloqueo ----
    private void drawLockButton(GuiGraphics g, int x, int y, DroneEntity drone, int mouseX, int mouseY) {
        int bx = x + LOCK_X, by = y + LOCK_Y;
        // With no drone resolved on the client, the button is shown as locked. The tooltip follows
        // the same rule.
        boolean locked = drone == null || drone.isLockedForOthers();
        boolean hover = isOver(mouseX, mouseY, bx, by, LOCK_W, LOCK_H);

        int base = locked ? 0xFFB0322A : 0xFF2E7D32;
        if (hover) base = lighten(base);

        // Marco exterior oscuro (la "carcasa" del botón).
        g.fill(bx - 1, by - 1, bx + LOCK_W + 1, by + LOCK_H + 1, 0xFF373737);
        g.fill(bx, by, bx + LOCK_W, by + LOCK_H, 0xFF141414);
        // Cara del botón.
        g.fill(bx + 1, by + 1, bx + LOCK_W - 1, by + LOCK_H - 1, base);
        g.fill(bx + 1, by + 1, bx + LOCK_W - 1, by + 2, lighten(base));           // borde brillante sup
        g.fill(bx + 1, by + LOCK_H - 2, bx + LOCK_W - 1, by + LOCK_H - 1, darken(base)); // sombra inf

        // Candadito pixel-art en blanco: arco cerrado sobre el cuerpo o arco abierto levantado.
        int cx = bx + LOCK_W / 2;
        int bodyY = by + 9;
        if (locked) {
            // Arco cerrado (dos tiras verticales que bajan hasta el cuerpo).
            g.fill(cx - 4, by + 3, cx - 2, by + LOCK_H - 8, 0xFFFFFFFF);
            g.fill(cx + 2, by + 3, cx + 4, by + LOCK_H - 8, 0xFFFFFFFF);
            g.fill(cx - 4, by + 3, cx + 4, by + 5, 0xFFFFFFFF); // arco superior
        } else {
            // Arco abierto (solo el flanco izquierdo, más arriba).
            g.fill(cx - 4, by + 2, cx - 2, by + LOCK_H - 9, 0xFFFFFFFF);
            g.fill(cx - 4, by + 2, cx + 4, by + 4, 0xFFFFFFFF);
        }
        // Cuerpo del candado.
        g.fill(cx - 5, bodyY, cx + 5, by + LOCK_H - 2, 0xFFFFFFFF);
        // Ojo de la cerradura (color del botón).
        g.fill(cx - 1, bodyY + 2, cx + 1, bodyY + 5, base);
    }

    // ---- Botón de energía (interruptor deslizante) ----
    private void drawPowerButton(GuiGraphics g, int x, int y, boolean powered, int mouseX, int mouseY) {
        int bx = x + POWER_X, by = y + POWER_Y;
        boolean hover = isOver(mouseX, mouseY, bx, by, POWER_W, POWER_H);
        // Marco exterior oscuro de la carcasa.
        g.fill(bx - 1, by - 1, bx + POWER_W + 1, by + POWER_H + 1, 0xFF373737);
        g.fill(bx, by, bx + POWER_W, by + POWER_H, 0xFF141414);
        // Línea de sombra interior arriba.
        g.fill(bx + 1, by + 1, bx + POWER_W - 1, by + 2, 0xFF262626);
        // Perilla: a la derecha si está encendido, a la izquierda si está apagado.
        int KNOB_W = 18;
        // When powered, the 18px knob sits at bx + 19, flush with the right inner edge; otherwise
        // it sits at bx + 1. The LED is placed on the opposite side.
        int knobX  = powered ? bx + POWER_W - KNOB_W - 1 : bx + 1;
        int base   = powered ? 0xFF2E7D32 : 0xFFB0322A;
        if (hover) base = lighten(base);
        int kX2 = knobX + KNOB_W;
        g.fill(knobX, by + 1, kX2, by + POWER_H - 1, base);
        g.fill(knobX, by + 1, kX2, by + 2, lighten(base));
        g.fill(knobX, by + POWER_H - 2, kX2, by + POWER_H - 1, darken(base));
        // LED indicador en el lado libre del interruptor (opuesto a la perilla).
        int led = powered ? 0xFF3BE05A : 0xFF4A1512;
        int ledX = powered ? bx + 5 : bx + POWER_W - 9;
        int ledY = by + 6;
        g.fill(ledX - 1, ledY - 1, ledX + 5, ledY + 5, 0xFF0C0C0C);
        g.fill(ledX, ledY, ledX + 4, ledY + 4, led);
        if (powered) g.fill(ledX, ledY, ledX + 2, ledY + 2, 0xFFAFFFC0);
        // Etiqueta centrada sobre la perilla.
        Component power = Component.translatable(powered
                ? "gui.logisticsdrones.drone.power_on" : "gui.logisticsdrones.drone.power_off");
        // This centres an 8px line of text vertically in the 18px button: (18 − 8) / 2 = 5.
        int labelY = by + (POWER_H - 8) / 2;
        int labelX = knobX + KNOB_W / 2 - font.width(power) / 2;
        g.drawString(font, power, labelX, labelY, 0xFFFFFFFF, true);
    }

    /**
     * The else-if chain means at most one custom tooltip is shown, and the checks are tested in
     * this order.
     */
    private void renderCustomTooltips(GuiGraphics g, int x, int y, int mouseX, int mouseY,
                                      DroneEntity drone, boolean powered) {
        if (isOver(mouseX, mouseY, x + POWER_X, y + POWER_Y, POWER_W, POWER_H)) {
            List<Component> lines = new ArrayList<>();
            lines.add(Component.translatable(powered ? "gui.logisticsdrones.drone.power_on"
                    : "gui.logisticsdrones.drone.power_off")
                    .withStyle(powered ? ChatFormatting.GREEN : ChatFormatting.RED));
            lines.add(Component.translatable("gui.logisticsdrones.drone.tooltip.power")
                    .withStyle(ChatFormatting.GRAY));
            g.renderComponentTooltip(font, lines, mouseX, mouseY);
        } else if (isOver(mouseX, mouseY, x + LOCK_X, y + LOCK_Y, LOCK_W, LOCK_H)) {
            boolean locked = drone == null || drone.isLockedForOthers();
            List<Component> lines = new ArrayList<>();
            lines.add(Component.translatable(locked ? "gui.logisticsdrones.drone.lock_on"
                    : "gui.logisticsdrones.drone.lock_off")
                    .withStyle(locked ? ChatFormatting.RED : ChatFormatting.GREEN));
            lines.add(Component.translatable(locked ? "gui.logisticsdrones.drone.tooltip.lock_on"
                    : "gui.logisticsdrones.drone.tooltip.lock_off")
                    .withStyle(ChatFormatting.GRAY));
            g.renderComponentTooltip(font, lines, mouseX, mouseY);
        } else if (isOver(mouseX, mouseY, x + BAR_X, y + BAR_Y, BAR_W, BAR_H)) {
            List<Component> lines = new ArrayList<>();
            DroneTier tier = drone == null ? null : drone.getTier();
            if (tier != null && tier.getMaxEnergy() > 0) {
                lines.add(Component.translatable("gui.logisticsdrones.drone.tooltip.energy",
                        drone.getEnergy(), tier.getMaxEnergy())
                        .withStyle(ChatFormatting.WHITE));
                lines.add(Component.translatable("gui.logisticsdrones.drone.tooltip.travel_cost",
                        tier.getTravelCost())
                        .withStyle(ChatFormatting.GRAY));
            } else {
                lines.add(Component.translatable("gui.logisticsdrones.drone.no_battery")
                        .withStyle(ChatFormatting.WHITE));
                lines.add(Component.translatable("gui.logisticsdrones.drone.tooltip.no_battery")
                        .withStyle(ChatFormatting.DARK_GRAY));
            }
            g.renderComponentTooltip(font, lines, mouseX, mouseY);
        } else if (isOver(mouseX, mouseY, x + ARROW_X, y + ARROW_Y, ARROW_W, ARROW_H)) {
            g.renderTooltip(font, Component.translatable("gui.logisticsdrones.drone.tooltip.upgrades_panel")
                    .withStyle(ChatFormatting.GRAY), mouseX, mouseY);
        } else if (menu.upgradePanelOpen
                && menu.getUpgradeInventory().getItem(0).isEmpty()
                && isOver(mouseX, mouseY, x + PANEL_BG_X + 6, y + PANEL_BG_Y + 22, 16, 16)) {
            g.renderTooltip(font, Component.translatable("gui.logisticsdrones.drone.tooltip.speed_slot")
                    .withStyle(ChatFormatting.GRAY), mouseX, mouseY);
        } else if (menu.upgradePanelOpen
                && menu.getUpgradeInventory().getItem(1).isEmpty()
                && isOver(mouseX, mouseY, x + PANEL_BG_X + 6, y + PANEL_BG_Y + 22 + 22, 16, 16)) {
            g.renderTooltip(font, Component.translatable("gui.logisticsdrones.drone.tooltip.capacity_slot")
                    .withStyle(ChatFormatting.GRAY), mouseX, mouseY);
        } else if (menu.upgradePanelOpen
                && menu.getUpgradeInventory().getItem(3).isEmpty()
                && isOver(mouseX, mouseY, x + PANEL_BG_X + 6 + 22, y + PANEL_BG_Y + 22 + 22, 16, 16)) {
            g.renderTooltip(font, Component.translatable("gui.logisticsdrones.drone.tooltip.magnet_slot")
                    .withStyle(ChatFormatting.GRAY), mouseX, mouseY);
        } else if (menu.upgradePanelOpen
                && menu.getUpgradeInventory().getItem(4).isEmpty()
                && isOver(mouseX, mouseY, x + PANEL_BG_X + 6 + 22, y + PANEL_BG_Y + 22, 16, 16)) {
            g.renderTooltip(font, Component.translatable("gui.logisticsdrones.drone.tooltip.filter_slot")
                    .withStyle(ChatFormatting.GRAY), mouseX, mouseY);
        } else if (menu.getRemoteSlot().getItem(0).isEmpty()
                && isOver(mouseX, mouseY, x + REMOTE_X, y + REMOTE_Y, 16, 16)) {
            g.renderTooltip(font, Component.translatable("gui.logisticsdrones.drone.tooltip.remote_slot")
                    .withStyle(ChatFormatting.GRAY), mouseX, mouseY);
        } else if (menu.hasAutoSlot
                && menu.getUpgradeInventory().getItem(2).isEmpty()
                && isOver(mouseX, mouseY, x + AUTO_X, y + AUTO_Y, 16, 16)) {
            g.renderTooltip(font, Component.translatable("gui.logisticsdrones.drone.tooltip.auto_slot")
                    .withStyle(ChatFormatting.GRAY), mouseX, mouseY);
        }
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        g.drawString(font, title, titleLabelX, titleLabelY, TEXT_DARK, false);
        g.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, TEXT_DARK, false);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        int x = leftPos, y = topPos;
        if (isOver((int) mouseX, (int) mouseY, x + POWER_X, y + POWER_Y, POWER_W, POWER_H)) {
            if (minecraft != null && minecraft.level != null) {
                // The power packet is only sent if the drone entity is loaded in the client level.
                // It carries the id of the entity that was resolved.
                Entity dr = minecraft.level.getEntity(menu.getDroneEntityId());
                if (dr != null) {
                    PacketDistributor.sendToServer(new DronePowerPacket(dr.getId()));
                    // Sonido UI estándar del juego.
                    if (minecraft.player != null)
                        minecraft.player.playSound(SoundEvents.UI_BUTTON_CLICK.value(), 1f, 1f);
                }
            }
            // The click is consumed over the power button even when no packet is sent, so it never
            // falls through to slot handling.
            return true;
        }
        if (isOver((int) mouseX, (int) mouseY, x + ARROW_X, y + ARROW_Y, ARROW_W, ARROW_H)) {
            // Toggle local: el panel se abre/cierra al instante.
            menu.upgradePanelOpen = !menu.upgradePanelOpen;
            // Click con tono más agudo al abrir y más grave al cerrar.
            if (minecraft != null && minecraft.player != null)
                minecraft.player.playSound(SoundEvents.UI_BUTTON_CLICK.value(), 1f,
                        menu.upgradePanelOpen ? 1.2f : 0.9f);
            return true;
        }
        if (isOver((int) mouseX, (int) mouseY, x + LOCK_X, y + LOCK_Y, LOCK_W, LOCK_H)) {
            // Unlike the power button, the lock packet is sent with the menu's entity id without
            // first resolving the entity on the client.
            PacketDistributor.sendToServer(new DroneLockPacket(menu.getDroneEntityId()));
            if (minecraft != null && minecraft.player != null)
                minecraft.player.playSound(SoundEvents.UI_BUTTON_CLICK.value(), 1f, 1f);
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    protected boolean hasClickedOutside(double mouseX, double mouseY, int guiLeft, int guiTop, int mouseButton) {
        // Con el panel ABIERTO, un click sobre su área no cuenta como click fuera de la GUI;
        // en otro lado se mantiene el comportamiento vanilla.
        if (menu.upgradePanelOpen
                && isOver((int) mouseX, (int) mouseY,
                          guiLeft + PANEL_BG_X, guiTop + PANEL_BG_Y, PANEL_BG_W, PANEL_BG_H))
            return false;
        return super.hasClickedOutside(mouseX, mouseY, guiLeft, guiTop, mouseButton);
    }

    private DroneEntity getDroneEntity() {
        if (minecraft == null || minecraft.level == null) return null;
        Entity dr = minecraft.level.getEntity(menu.getDroneEntityId());
        return dr instanceof DroneEntity d ? d : null;
    }

    // =====================================================================================
    // Helpers de dibujo (estilo panel biselado)
    // =====================================================================================
    private static boolean isOver(int mouseX, int mouseY, int x, int y, int w, int h) {
        // Bounds are half-open: the pixel at x + w or y + h is already outside.
        return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
    }

    /** Superficie elevada (bisel claro arriba-izquierda, sombra abajo-derecha). */
    private void drawRaised(GuiGraphics g, int x, int y, int w, int h) {
        g.fill(x, y, x + w, y + h, PANEL);
        g.fill(x, y, x + w, y + 1, PANEL_LIGHT);
        g.fill(x, y, x + 1, y + h, PANEL_LIGHT);
        g.fill(x, y + h - 1, x + w, y + h, PANEL_DARK);
        g.fill(x + w - 1, y, x + w, y + h, PANEL_DARK);
    }

    /** Encastre hundido (bisel oscuro arriba-izquierda, luz abajo-derecha). */
    private void drawSunken(GuiGraphics g, int x, int y, int w, int h) {
        g.fill(x, y, x + w, y + h, INSET_BG);
        g.fill(x, y, x + w, y + 1, 0xFF373737);
        g.fill(x, y, x + 1, y + h, 0xFF373737);
        g.fill(x, y + h - 1, x + w, y + h, PANEL_LIGHT);
        g.fill(x + w - 1, y, x + w, y + h, PANEL_LIGHT);
    }

    /** Ranura estándar (cuadrado 16x16 hundido en la superficie). */
    private void drawSlot(GuiGraphics g, int x, int y) {
        // The three fills are layered. Dark first, then light covering from the top-left corner
        // down to the bottom-right, then the 16x16 interior. What remains is a dark edge on the
        // top-left and a light edge on the bottom-right.
        g.fill(x - 1, y - 1, x + 17, y + 17, 0xFF373737);
        g.fill(x, y, x + 17, y + 17, PANEL_LIGHT);
        g.fill(x, y, x + 16, y + 16, INSET_BG);
    }

    /**
     * Lightening is a 35% mix toward white, used for hover states and top highlights.
     */
    private static int lighten(int argb) { return blend(argb, 0xFFFFFFFF, 0.35f); }
    /**
     * Darkening is a 30% mix toward black, used for bottom shadows.
     */
    private static int darken(int argb)  { return blend(argb, 0xFF000000, 0.30f); }

    private static int blend(int a, int b, float t) {
        int ar = (a >> 16) & 0xFF, ag = (a >> 8) & 0xFF, ab = a & 0xFF;
        int br = (b >> 16) & 0xFF, bg = (b >> 8) & 0xFF, bb = b & 0xFF;
        // This is a linear mix per channel, rounded. For example, 0x2E mixed 35% toward 0xFF gives
        // 46 + 209·0.35 ≈ 119.
        int r = Math.round(ar + (br - ar) * t);
        int gg = Math.round(ag + (bg - ag) * t);
        int bl = Math.round(ab + (bb - ab) * t);
        // The result is always fully opaque, and the alpha of both inputs is dropped. Translucent
        // colours passed through lighten or darken lose their transparency.
        return 0xFF000000 | (r << 16) | (gg << 8) | bl;
    }
}
