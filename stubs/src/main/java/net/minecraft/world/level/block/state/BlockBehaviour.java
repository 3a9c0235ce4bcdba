// Stand-in for Minecraft BlockBehaviour: the base of blocks, holding their properties.
package net.minecraft.world.level.block.state;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    /** Hardness, drops and occlusion matter to mining and drawing, which the stand-in does not do; only air is kept. */
    public static class Properties {
        boolean air;

        public static Properties of() { return new Properties(); }

        public Properties strength(float destroyTime, float explosionResistance) { return this; }

        public Properties requiresCorrectToolForDrops() { return this; }

        public Properties noOcclusion() { return this; }

        public Properties air() {
            this.air = true;
            return this;
        }

        public boolean isAir() { return air; }
    }
}
