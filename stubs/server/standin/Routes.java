package standin;

/** The stand-in server's endpoints, one class per part of the API. */
final class Routes {
    private Routes() {
    }

    static void registerAll(StandInServer server) {
        ConfigRoutes.register(server);
        StoryRoutes.register(server);
        LocationRoutes.register(server);
        MediaRoutes.register(server);
        SsoRoutes.register(server);
        LiveTvRoutes.register(server);
        FireworkRoutes.register(server);
        EpaperRoutes.register(server);
        SubscriptionRoutes.register(server);
        SectionRoutes.register(server);
        // Later parts (SSO and users, e-paper, live TV, Firework, home sections) register here.
    }
}
