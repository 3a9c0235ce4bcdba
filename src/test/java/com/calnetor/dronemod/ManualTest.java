/*
 * Drives the manual's book screen. Using the held manual opens a DroneManualScreen; press finds a
 * child widget by its label and clicks just inside it, and page joins the text drawn at (0, 0).
 * The test checks the cover, the contents, the Charge Station chapter's numbers, the Index button
 * and closing with Done.
 */
package com.calnetor.dronemod;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnetor.dronemod.client.DroneManualScreen;
import com.calnetor.dronemod.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import standin.Game;

class ManualTest {

    private static void press(Game game, String label) {
        Button button = Minecraft.getInstance().screen.children().stream()
                .filter(b -> b.getMessage().getString().equals(label)).findFirst().orElseThrow();
        game.click(button.getX() + 1, button.getY() + 1);
    }

    private static String page(Game game) {
        // Joining the drawn lines with spaces lets one contains check cover text split over lines.
        return String.join(" ", game.draw(0, 0));
    }

    @Test
    void theManualOpensAtItsCoverAndTurnsToTheIndexAndItsChapters() {
        Game game = Game.start();
        Play.hold(game, new ItemStack(ModItems.DRONE_MANUAL.get()));
        game.use();
        assertInstanceOf(DroneManualScreen.class, Minecraft.getInstance().screen);
        assertTrue(page(game).contains("Logistics Drones Field Manual"));

        press(game, "▶");
        assertTrue(page(game).contains("Contents"));
        // Turns at most 20 pages until the second drawn line is "Charge Station", so the loop ends
        // even if that title never appears.
        for (int i = 0; i < 20 && !game.draw(0, 0).get(1).equals("Charge Station"); i++) press(game, "▶");
        String station = page(game);
        // The page text is the failure message, so a mismatch shows what was drawn.
        assertTrue(station.contains("60 FE a tick") && station.contains("1 000 000 FE") && station.contains("1 000 FE a tick"), station);

        press(game, "Index");
        assertTrue(page(game).contains("Contents"));
        press(game, "Done");
        assertNull(Minecraft.getInstance().screen);
    }
}
