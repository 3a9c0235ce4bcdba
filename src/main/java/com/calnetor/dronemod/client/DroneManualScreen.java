package com.calnetor.dronemod.client;

import com.calnetor.dronemod.block.entity.ChargeStationBlockEntity;
import com.calnetor.dronemod.config.DroneConfig;
import com.calnetor.dronemod.entity.DroneTier;
import com.calnetor.dronemod.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredItem;

/**
 * A pocket field manual for logistics drones, drawn as a paged in-game GUI.
 */
public class DroneManualScreen extends Screen {

    // ---- layout ----------------------------------------------------------
    private static final int PANEL_W = 256;
    private static final int PANEL_H = 214;
    private static final int MARGIN = 18;
    private static final int LINE_H = 10;
    private static final int HEADER_H = 30;
    /** The largest route corridor radius quoted in the routes chapter, in blocks. */
    private static final int CORRIDOR_MAX_RADIUS = 256;
    private static final int FOOTER_H = 46;
    /** Where a full-bleed cover's art starts, below its title rule. */
    private static final int COVER_ART_TOP_OFFSET = 44;

    // ---- palette (ARGB) --------------------------------------------------
    private static final int PANEL_BG = 0xFF1E2630;
    private static final int PANEL_INNER = 0xFF222C38;  // page
    private static final int PANEL_EDGE = 0xFF3E5566;
    private static final int PANEL_SHADOW = 0xFF11171E;
    private static final int TITLE_COLOR = 0xFF56E2EE;  // page headings
    private static final int BRAND_COLOR = 0xFF44708A;  // brand line
    private static final int BODY_COLOR = 0xFFD6DEE6;
    private static final int LABEL_COLOR = 0xFF8FA3B0;
    private static final int VALUE_COLOR = 0xFFF0F6FA;
    private static final int FOOTER_COLOR = 0xFF8FA3B0;
    private static final int RULE_COLOR = 0xFF2E4150;
    private static final int LINK_COLOR = 0xFFBFD4E0;   // index entries
    private static final int LINK_HOVER = 0xFF56E2EE;

    /** A key/value row on the specification page. */
    private record Stat(Component label, Component value) {}

    /**
     * One unit of reading. A page may spill onto several slides (see
     * {@link #buildSlides}); a slide is what is actually on screen at any moment.
     */
    private static final class Page {
        Component title;
        Component body = Component.empty();
        final List<ItemStack> icons = new ArrayList<>();
        Component caption = null;
        final List<Stat> stats = new ArrayList<>();
        /** Full-bleed opener: no header rule, the title is the design element. */
        boolean cover = false;
        /** Table of contents. */
        boolean index = false;
        /**
         * The label this page gets in the index; null for the cover and the index
         * itself. Only the first slide of a page carries it.
         */
        Component chapter = null;

        Page(Component title) {
            this.title = title;
        }

        Component title() {
            return title;
        }

        Page icons(ItemStack... stacks) {
            for (ItemStack s : stacks) if (!s.isEmpty()) icons.add(s);
            return this;
        }

        Page caption(String key) {
            this.caption = Component.translatable(key);
            return this;
        }
    }

    private final List<Page> pages = new ArrayList<>();

    /**
     * The reading flow: {@link DroneManualScreen#pages} cut into screens. It is
     * recomputed on {@link #init} because word-wrapping depends on the font in use.
     */
    private final List<Slide> slides = new ArrayList<>();
    private int index = 0;

    private net.minecraft.client.gui.components.Button prev;
    private net.minecraft.client.gui.components.Button next;
    private int left;
    private int top;

    public DroneManualScreen() {
        super(Component.translatable("book.logisticsdrones.manual.title"));
        buildPages();
    }

    // ---- content ---------------------------------------------------------

    private void buildPages() {
        cover();
        indexPage();

        chapter("start")
                .icons(stack(ModItems.STONE_DRONE_ITEM), stack(ModItems.REMOTE_CONTROL), stack(ModItems.CHARGE_STATION))
                .caption("book.logisticsdrones.manual.start.caption");

        chapter("remote").icons(stack(ModItems.REMOTE_CONTROL))
                .caption("book.logisticsdrones.manual.remote.caption");

        chapter("area");

        chapter("routes", num(CORRIDOR_MAX_RADIUS));

        chapter("station", num(ChargeStationBlockEntity.FE_PER_TICK),
                num(ChargeStationBlockEntity.ENERGY_CAPACITY), num(ChargeStationBlockEntity.CHARGE_RATE))
                .icons(stack(ModItems.CHARGE_STATION))
                .caption("book.logisticsdrones.manual.station.caption");

        chapter("upgrades")
                .icons(stack(ModItems.SPEED_UPGRADE), stack(ModItems.CAPACITY_UPGRADE),
                        stack(ModItems.MAGNET_UPGRADE), filterStack(), stack(ModItems.AUTO_RETURN_MODULE))
                .caption("book.logisticsdrones.manual.upgrades.caption");

        chapter("magnet", num(magnetZoneSize()), num(magnetWaitTicks()))
                .icons(stack(ModItems.MAGNET_UPGRADE))
                .caption("book.logisticsdrones.manual.magnet.caption");

        // The filter item is looked up by id, so this page degrades to text-only
        // when it is not registered.
        Page filter = chapter("filter");
        ItemStack filterItem = filterStack();
        if (!filterItem.isEmpty()) {
            filter.icons.add(filterItem);
            filter.caption = Component.translatable("book.logisticsdrones.manual.filter.caption");
        }

        tierPage("stone", DroneTier.STONE, ModItems.STONE_DRONE_ITEM, ModItems.STONE_PROPELLER);
        tierPage("iron", DroneTier.IRON, ModItems.IRON_DRONE_ITEM, ModItems.IRON_PROPELLER);
        tierPage("gold", DroneTier.GOLD, ModItems.GOLD_DRONE_ITEM, ModItems.GOLD_PROPELLER);
        tierPage("diamond", DroneTier.DIAMOND, ModItems.DIAMOND_DRONE_ITEM, ModItems.DIAMOND_PROPELLER);
        tierPage("netherite", DroneTier.NETHERITE, ModItems.NETHERITE_DRONE_ITEM, null);

        chapter("maintenance");
        chapter("tips");
    }

    /**
     * The opening spread. Full-bleed: no header rule, one large piece of art with
     * the text below it.
     */
    private void cover() {
        Page p = new Page(Component.translatable("book.logisticsdrones.manual.cover.title"));
        p.body = Component.translatable("book.logisticsdrones.manual.cover.body");
        p.cover = true;
        p.icons.add(stack(ModItems.IRON_DRONE_ITEM));
        pages.add(p);
    }

    /** The table of contents. */
    private void indexPage() {
        Page p = new Page(Component.translatable("book.logisticsdrones.manual.index.title"));
        p.index = true;
        pages.add(p);
    }

    /** A chapter page, listed in the index. */
    private Page chapter(String key, Object... args) {
        Page p = new Page(Component.translatable("book.logisticsdrones.manual." + key + ".title"));
        p.body = Component.translatable("book.logisticsdrones.manual." + key + ".body", args);
        p.chapter = p.title; // chapter openers are what the index refers back to
        pages.add(p);
        return p;
    }

    private void tierPage(String key, DroneTier tier, DeferredItem<Item> droneItem,
            DeferredItem<Item> propeller) {
        Page p = new Page(Component.translatable("book.logisticsdrones.manual." + key + ".title"));
        p.body = Component.translatable("book.logisticsdrones.manual." + key + ".body");
        p.chapter = p.title;

        p.stats.add(new Stat(Component.translatable("book.logisticsdrones.manual.stat.slots"),
                Component.literal(String.valueOf(tier.getInventorySlots()))));
        p.stats.add(new Stat(Component.translatable("book.logisticsdrones.manual.stat.per_stop"),
                Component.literal(String.valueOf(tier.getBaseTransferAmount()))));
        // Configured drone speed is blocks/TICK; a player reasons in blocks/SECOND.
        p.stats.add(new Stat(Component.translatable("book.logisticsdrones.manual.stat.speed"),
                Component.translatable("book.logisticsdrones.manual.stat.speed_value",
                        String.format("%.1f", tier.getBaseSpeed() * 20.0))));
        p.stats.add(new Stat(Component.translatable("book.logisticsdrones.manual.stat.battery"),
                tier.getMaxEnergy() <= 0
                        ? Component.translatable("book.logisticsdrones.manual.battery.none")
                        : Component.translatable("book.logisticsdrones.manual.battery.value",
                                num(tier.getMaxEnergy()))));
        // A tier with no travel cost gets no cost row, which makes its stats box shorter.
        if (tier.getTravelCost() > 0) {
            p.stats.add(new Stat(Component.translatable("book.logisticsdrones.manual.stat.cost"),
                    Component.translatable("book.logisticsdrones.manual.stat.cost_value",
                            tier.getTravelCost())));
        }

        p.icons.add(stack(droneItem));
        if (propeller != null) p.icons.add(stack(propeller));
        pages.add(p);
    }

    // ---- helpers ---------------------------------------------------------

    private static ItemStack stack(DeferredItem<Item> item) {
        // A missing propeller or drone entry becomes an empty stack, which the icon strip would
        // still lay out as a slot.
        return item == null ? ItemStack.EMPTY : new ItemStack(item.get());
    }

    /** Resolved by id; an unregistered item gives an empty stack. */
    private static ItemStack filterStack() {
        java.util.Optional<net.minecraft.world.item.Item> item =
                net.minecraft.core.registries.BuiltInRegistries.ITEM.getOptional(
                        net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("logisticsdrones", "filter_upgrade"));
        return item.map(ItemStack::new).orElse(ItemStack.EMPTY);
    }

    /** Config values fall back to defaults when the config is not loaded yet. */
    private static int magnetZoneSize() {
        try {
            return DroneConfig.MAGNET_ZONE_SIZE.get();
        } catch (IllegalStateException e) {
            return 32;
        }
    }

    private static int magnetWaitTicks() {
        try {
            return DroneConfig.MAGNET_WAIT_TICKS.get();
        } catch (IllegalStateException e) {
            return 20;
        }
    }

    private static String num(int value) {
        // Digits are grouped in threes with a plain space.
        String s = String.valueOf(value);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            // A space goes before each digit whose remaining count is a multiple of three: 1000000
            // becomes "1 000 000". A negative value would treat the minus sign as a digit.
            if (i > 0 && (s.length() - i) % 3 == 0) out.append(' ');
            out.append(s.charAt(i));
        }
        return out.toString();
    }

    // ---- navigation ------------------------------------------------------


    /**
     * One screenful of reading. A {@link Page} becomes one or more of these,
     * distributed by how much its content actually occupies.
     */
    private static final class Slide {
        Component title;
        java.util.List<FormattedCharSequence> lines = java.util.List.of();
        java.util.List<ItemStack> icons = java.util.List.of();
        Component caption = null;
        java.util.List<Stat> stats = java.util.List.of();
        boolean cover = false;
        boolean index = false;
        Component chapter = null;
    }

    @Override
    protected void init() {
        left = (width - PANEL_W) / 2;
        top = (height - PANEL_H) / 2;

        buildSlides();
        // Slides are rebuilt on every init, for example after a resize, so the current position is
        // clamped back into the new slide count.
        index = Math.max(0, Math.min(slides.size() - 1, index));

        int btnY = top + PANEL_H - 26;
        prev = net.minecraft.client.gui.components.Button.builder(Component.literal("◀"), b -> turn(-1))
                .bounds(left + MARGIN, btnY, 20, 20).build();
        next = net.minecraft.client.gui.components.Button.builder(Component.literal("▶"), b -> turn(1))
                .bounds(left + PANEL_W - MARGIN - 20, btnY, 20, 20).build();
        addRenderableWidget(prev);
        addRenderableWidget(next);
        addRenderableWidget(net.minecraft.client.gui.components.Button
                .builder(Component.translatable("book.logisticsdrones.manual.index.button"), b -> jumpTo(1))
                .bounds(left + PANEL_W / 2 - 52, btnY, 50, 20).build());
        addRenderableWidget(net.minecraft.client.gui.components.Button
                .builder(Component.translatable("gui.done"), b -> onClose())
                .bounds(left + PANEL_W / 2 + 2, btnY, 50, 20).build());
        updateButtons();
    }

    /**
     * Cuts the book into the slides that are actually displayed, sized by how much
     * room the heading, stats and icon strip leave for text.
     */
    private void buildSlides() {
        slides.clear();
        final int textWidth = PANEL_W - MARGIN * 2;

        for (Page page : pages) {
            if (page.cover || page.index) {
                Slide s = new Slide();
                s.title = page.title;
                s.cover = page.cover;
                s.index = page.index;
                s.icons = page.icons;
                s.lines = font.split(page.body, textWidth);
                slides.add(s);
                continue;
            }

            java.util.List<FormattedCharSequence> lines = font.split(page.body, textWidth);
            int cursor = 0;
            boolean first = true;
            do {
                Slide s = new Slide();
                s.title = page.title;
                // Only the first slide of a page keeps the index label and the stats, so
                // continuations never appear in the index and the stats box is drawn once.
                if (first) {
                    s.chapter = page.chapter;
                    s.stats = page.stats;
                }

                int statRows = first ? page.stats.size() : 0;
                int room = linesThatFit(statRows, false);
                boolean lastSlide = cursor + room >= lines.size();
                if (lastSlide) {
                    // Room has to be recounted if the icon strip is going to appear,
                    // because it costs three line heights.
                    room = linesThatFit(statRows, !page.icons.isEmpty());
                    lastSlide = cursor + room >= lines.size();
                }
                // At least one line is always taken, so the loop advances even if the room were
                // zero; with empty body text the list is empty and one slide is still produced by
                // the do-while, carrying title, stats and icons.
                int end = Math.min(lines.size(), cursor + Math.max(1, room));
                s.lines = lines.subList(cursor, end);
                // Icons and caption go only on the slide that ends the page's text, matching the
                // room reserved for them above.
                if (end >= lines.size() && !page.icons.isEmpty()) {
                    s.icons = page.icons;
                    s.caption = page.caption;
                }
                slides.add(s);
                cursor = end;
                first = false;
            } while (cursor < lines.size());
        }
    }

    /** How many text lines fit below the heading, stats and (optionally) the icon strip. */
    private int linesThatFit(int statRows, boolean reserveIcons) {
        // Mirrors drawHeading and drawStats: text starts HEADER_H + 12 below the top, plus one
        // LINE_H per stat row and the 12 gap drawStats adds. With three stats, start = 30 + 12 +
        // 30 + 12 = 84, end = 214 - 46 - 6 = 162, so 7 lines fit (4 when icons are reserved).
        int start = HEADER_H + 12 + (statRows > 0 ? statRows * LINE_H + 12 : 0);
        // The icon strip reservation of three line heights matches the strip's y position in
        // render, which sits LINE_H * 3 above the footer.
        int end = PANEL_H - FOOTER_H - 6 - (reserveIcons ? LINE_H * 3 : 0);
        return Math.max(1, (end - start) / LINE_H);
    }

    private void turn(int delta) {
        jumpTo(index + delta);
    }

    private void jumpTo(int page) {
        index = Math.max(0, Math.min(slides.size() - 1, page));
        updateButtons();
    }

    private void updateButtons() {
        prev.active = index > 0;
        next.active = index < slides.size() - 1;
    }

    // ---- rendering -------------------------------------------------------

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(g, mouseX, mouseY, partialTick);
        if (slides.isEmpty()) return;
        drawChrome(g);

        Slide slide = slides.get(index);
        if (slide.cover) drawCover(g, slide);
        else if (slide.index) drawIndex(g, mouseX, mouseY);
        else drawSlide(g, slide);

        drawFooter(g);
    }

    private void drawChrome(GuiGraphics g) {
        g.fill(left - 3, top - 3, left + PANEL_W + 3, top + PANEL_H + 3, PANEL_SHADOW);
        g.fill(left, top, left + PANEL_W, top + PANEL_H, PANEL_BG);
        g.fill(left + 6, top + HEADER_H - 6, left + PANEL_W - 6, top + PANEL_H - FOOTER_H + 6, PANEL_INNER);
        g.fill(left, top, left + PANEL_W, top + 1, PANEL_EDGE);
        g.fill(left, top, left + 1, top + PANEL_H, PANEL_EDGE);
        g.fill(left, top + PANEL_H - 1, left + PANEL_W, top + PANEL_H, PANEL_SHADOW);
        g.fill(left + PANEL_W - 1, top, left + PANEL_W, top + PANEL_H, PANEL_SHADOW);
        g.drawString(font, Component.translatable("itemGroup.logisticsdrones"), left + MARGIN, top + 8, BRAND_COLOR, false);
    }

    private void drawFooter(GuiGraphics g) {
        g.fill(left + MARGIN, top + PANEL_H - FOOTER_H, left + PANEL_W - MARGIN, top + PANEL_H - FOOTER_H + 1, RULE_COLOR);
        String pageNo = (index + 1) + " / " + slides.size();
        g.drawCenteredString(font, pageNo, left + PANEL_W / 2, top + PANEL_H - FOOTER_H + 8, FOOTER_COLOR);
    }

    // ---- covers, index, continuations -----------------------------------

    /**
     * Draws a heading and its rule and returns the y at which body text may start.
     * Every slide uses this, including continuations of a chapter.
     */
    private int drawHeading(GuiGraphics g, Component title) {
        int mid = left + PANEL_W / 2;
        g.drawCenteredString(font, title, mid, top + 12 + 8, TITLE_COLOR);
        g.fill(left + MARGIN, top + HEADER_H + 3, left + PANEL_W - MARGIN, top + HEADER_H + 4, RULE_COLOR);
        return top + HEADER_H + 12;
    }

    private void drawCover(GuiGraphics g, Slide slide) {
        // No header rule: the title is the design element, set over the art.
        int mid = left + PANEL_W / 2;
        g.drawCenteredString(font, slide.title, mid, top + 22, TITLE_COLOR);
        g.fill(left + MARGIN * 2, top + 36, left + PANEL_W - MARGIN * 2, top + 37, RULE_COLOR);

        int y = coverTextTop(slide.lines.size());
        for (FormattedCharSequence line : slide.lines) {
            g.drawString(font, line, left + MARGIN, y, BODY_COLOR, false);
            y += LINE_H;
        }
    }

    /**
     * Height available to the cover art, below the title and above the body text,
     * kept between 32 and 64 pixels.
     */
    private int coverArtHeight(int lineCount) {
        int artTop = top + COVER_ART_TOP_OFFSET;
        int bottom = top + PANEL_H - FOOTER_H - 6;
        int textHeight = lineCount * LINE_H + 12;
        // Art height is whatever is left above the body text, clamped to 32..64. Example: 3 cover
        // lines take 42 px, leaving 162 - 44 - 42 = 76, so 64 is used.
        return Math.max(32, Math.min(64, bottom - artTop - textHeight));
    }

    private int coverTextTop(int lineCount) {
        return top + COVER_ART_TOP_OFFSET + coverArtHeight(lineCount) + 12;
    }

    private record IndexRow(int slide, int x, int y, int width) {}

    /**
     * The index's rows, in the same order they are drawn, so that hit-testing and
     * rendering cannot disagree about where an entry is. Two columns at most.
     */
    private java.util.List<IndexRow> indexRows() {
        java.util.List<IndexRow> rows = new java.util.ArrayList<>();
        int colW = 106;
        int gutter = 8;
        int rowH = LINE_H + 2;
        int bodyTop = top + COVER_ART_TOP_OFFSET;
        int bodyBottom = top + PANEL_H - FOOTER_H - 6;
        // Rows per column come from the same art-top to footer span the cover uses; with rowH 12
        // that is (162 - 44) / 12 = 9 rows, so at most 18 chapters are listed.
        int perColumn = Math.max(1, (bodyBottom - bodyTop) / rowH);

        int n = 0;
        for (int i = 0; i < slides.size(); i++) {
            if (slides.get(i).chapter == null) continue;
            int col = n / perColumn;
            // Entries past the second column are dropped, not drawn and not clickable.
            if (col > 1) break; // a third column would run off the panel
            int x = left + MARGIN + col * (colW + gutter);
            int y = bodyTop + (n % perColumn) * rowH;
            // The row stores the slide index, not the page index, so clicking jumps straight to
            // that chapter's first slide.
            rows.add(new IndexRow(i, x, y, colW));
            n++;
        }
        return rows;
    }

    private void drawIndex(GuiGraphics g, int mouseX, int mouseY) {
        drawHeading(g, slides.get(index).title);

        for (IndexRow row : indexRows()) {
            Slide s = slides.get(row.slide());
            boolean hover = mouseX >= row.x() && mouseX < row.x() + row.width()
                    && mouseY >= row.y() - 1 && mouseY < row.y() + LINE_H - 1;

            // The page number is right-aligned; the title is clipped before it.
            String num = String.valueOf(row.slide() + 1);
            int numX = row.x() + row.width() - font.width(num);
            int titleMax = numX - 3;
            Component title = s.chapter;
            // Scissor clips long chapter titles so they stop 3 px short of the right-aligned page
            // number.
            g.enableScissor(row.x(), row.y() - 1, titleMax, row.y() + LINE_H);
            g.drawString(font, title, row.x(), row.y(), hover ? LINK_HOVER : LINK_COLOR, false);
            g.disableScissor();

            g.drawString(font, num, numX, row.y(), FOOTER_COLOR, false);

            if (hover) {
                // Underline the hovered entry.
                g.fill(row.x(), row.y() + LINE_H - 2, row.x() + row.width(), row.y() + LINE_H - 1, RULE_COLOR);
            }
        }
    }

    private void drawSlide(GuiGraphics g, Slide s) {
        int y = drawHeading(g, s.title);

        if (!s.stats.isEmpty()) {
            y = drawStats(g, s, y);
        }

        for (FormattedCharSequence line : s.lines) {
            g.drawString(font, line, left + MARGIN, y, BODY_COLOR, false);
            y += LINE_H;
        }
    }

    private int drawStats(GuiGraphics g, Slide s, int y) {
        int startY = y - 2;
        int endY = y + s.stats.size() * LINE_H + 2;
        int boxLeft = left + MARGIN - 4;
        int boxRight = left + PANEL_W - MARGIN + 4;
        g.fill(boxLeft, startY, boxRight, endY, 0xFF1A222C);
        g.fill(boxLeft, startY, boxLeft + 1, endY, PANEL_EDGE);
        for (Stat stat : s.stats) {
            g.drawString(font, stat.label(), left + MARGIN, y, LABEL_COLOR, false);
            int vw = font.width(stat.value());
            g.drawString(font, stat.value(), left + PANEL_W - MARGIN - vw, y, VALUE_COLOR, false);
            y += LINE_H;
        }
        return y + 12;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        if (slides.isEmpty()) return;
        Slide s = slides.get(index);
        if (s.icons.isEmpty()) return;

        if (s.cover) {
            // The cover shows its first icon scaled up in the art area.
            drawBigIcon(g, s.icons.get(0), s.lines.size());
            return;
        }

        int iconSize = 16;
        int spacing = 24;
        int count = s.icons.size();
        // Icons sit 24 px apart with no trailing gap: three icons span 3 * 24 - 8 = 64 px and are
        // centred on the panel.
        int rowWidth = count * spacing - (spacing - iconSize);
        int rx = left + (PANEL_W - rowWidth) / 2;
        int ry = top + PANEL_H - FOOTER_H - LINE_H * 3 + 2;

        ItemStack hovered = ItemStack.EMPTY;
        for (ItemStack stack : s.icons) {
            g.fill(rx - 3, ry - 3, rx + iconSize + 3, ry + iconSize + 3, 0xFF1A222C);
            g.fill(rx - 3, ry - 3, rx + iconSize + 3, ry - 2, PANEL_EDGE);
            g.renderItem(stack, rx, ry);
            if (mouseX >= rx && mouseX < rx + iconSize && mouseY >= ry && mouseY < ry + iconSize) {
                hovered = stack;
            }
            rx += spacing;
        }

        if (s.caption != null) {
            g.drawCenteredString(font, s.caption, left + PANEL_W / 2, ry + iconSize + 6, LABEL_COLOR);
        }

        if (!hovered.isEmpty()) {
            g.renderTooltip(font, hovered, mouseX, mouseY);
        }
    }

    /**
     * Draws the cover's art at {@code scale} times its native 16px.
     */
    private void drawBigIcon(GuiGraphics g, ItemStack stack, int lineCount) {
        int area = coverArtHeight(lineCount);
        // Scale follows the art height: 64 px gives 4x, 32 px gives 2x.
        int scale = Math.max(2, Math.min(4, area / 16));
        int drawn = 16 * scale;
        int ix = left + PANEL_W / 2 - drawn / 2;
        // Centred vertically in the art area.
        int iy = top + COVER_ART_TOP_OFFSET + (area - drawn) / 2;

        g.pose().pushPose();
        g.pose().translate(ix, iy, 0);
        g.pose().scale(scale, scale, 1f);
        g.renderItem(stack, 0, 0);
        g.pose().popPose();
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (!slides.isEmpty() && slides.get(index).index && button == 0) {
            for (IndexRow row : indexRows()) {
                // This hit box must match the hover test in drawIndex so the highlighted entry is
                // the one that is clicked.
                if (mouseX >= row.x() && mouseX < row.x() + row.width()
                        && mouseY >= row.y() - 1 && mouseY < row.y() + LINE_H - 1) {
                    jumpTo(row.slide());
                    if (minecraft != null && minecraft.player != null) {
                        minecraft.player.playSound(
                                net.minecraft.sounds.SoundEvents.BOOK_PAGE_TURN, 1f, 1f);
                    }
                    return true;
                }
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Arrow keys turn the page.
        if (keyCode == 263 /* LEFT */) { turn(-1); return true; }
        if (keyCode == 262 /* RIGHT */) { turn(1); return true; }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean isPauseScreen() {
        // The screen does not pause a single-player game while open.
        return false;
    }
}
