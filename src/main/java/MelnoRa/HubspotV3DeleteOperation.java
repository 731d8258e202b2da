package MelnoRa;

public class HubspotV3DeleteOperation extends RequestHandlerBase {
}
