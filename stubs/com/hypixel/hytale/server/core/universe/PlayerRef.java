// Stand-in for the Hytale server API, which no registry serves here: only what HyCommands calls.
package com.hypixel.hytale.server.core.universe;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.UUID;

/** A connected player; also a component of the player's entity. Messages print as "[name] text". */
public class PlayerRef {
    private static final ComponentType<EntityStore, PlayerRef> TYPE = new ComponentType<>();

    private final UUID uuid;
    private final String username;
    private final Ref<EntityStore> reference;

    public PlayerRef(UUID uuid, String username, Ref<EntityStore> reference) {
        this.uuid = uuid;
        this.username = username;
        this.reference = reference;
    }

    public static ComponentType<EntityStore, PlayerRef> getComponentType() {
        return TYPE;
    }

    public UUID getUuid() {
        return uuid;
    }

    public String getUsername() {
        return username;
    }

    /** The world that holds the player now, null once it has left. */
    public UUID getWorldUuid() {
        return Universe.get().getWorlds().values().stream().filter(w -> w.getPlayerRefs().contains(this))
                .map(World::getUuid).findFirst().orElse(null);
    }

    public Ref<EntityStore> getReference() {
        return reference;
    }

    /** False once the player has left. */
    public boolean isValid() {
        return Universe.get().getPlayer(uuid) == this;
    }

    public void sendMessage(Message message) {
        System.out.println("[" + username + "] " + message.getRawText());
    }
}
