package MelnoRa;

public class ExtendedResultSetHandler extends HubspotV3UpdateOperation {
}
