// Stand-in of the CRM's older v1/v2 REST endpoints for tests and the README, the ones the legacy schema
// (Schema=HubSpot) calls: contacts, lists, companies, deals, pipelines, associations, owners, engagements,
// properties and groups over the same CrmStore records as the v3 endpoints; forms, blogs, files, calendar tasks,
// analytics, e-commerce settings, and the records of the email, content, social media, settings and workflow
// endpoints from stubs/legacy-data.json. ApiStandIn.route hands it every request first.
package hubspot.stub;

import static hubspot.stub.ApiStandIn.m;
import static hubspot.stub.ApiStandIn.ok;
import static hubspot.stub.ApiStandIn.one;
import static hubspot.stub.CrmStore.M;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import hubspot.stub.CrmStore.*;
import java.io.File;
import java.io.IOException;
import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;

class LegacyApi {
    private static final String[][] ENGAGEMENTS = {
        {"NOTE", "notes", "body:hs_note_body"},
        {"TASK", "tasks", "subject:hs_task_subject", "body:hs_task_body", "status:hs_task_status", "priority:hs_task_priority"},
        {"EMAIL", "emails", "subject:hs_email_subject", "text:hs_email_text"},
        {"MEETING", "meetings", "title:hs_meeting_title", "body:hs_meeting_body", "startTime:hs_meeting_start_time", "endTime:hs_meeting_end_time"},
        {"CALL", "calls", "title:hs_call_title", "body:hs_call_body", "durationMilliseconds:hs_call_duration", "status:hs_call_status"}};
    private final CrmStore s;
    private final JsonNode seed;
    private final Map<String, ObjectNode> lists = new LinkedHashMap<>(), forms = new LinkedHashMap<>();
    private final Map<String, Map<String, Long>> members = new HashMap<>();
    private final Map<String, List<ObjectNode>> cms = new HashMap<>();
    private final ObjectNode ecommerce;
    private long seq = 900000;

    LegacyApi(CrmStore store) throws IOException {
        s = store;
        seed = M.readTree(new File("stubs/legacy-data.json"));
        for (JsonNode l : seed.path("lists")) {
            ObjectNode list = list(l.get("listId").asText(), l.get("name").asText(), l.get("dynamic").asBoolean(), CrmStore.T0);
            Map<String, Long> m = new LinkedHashMap<>();
            l.path("members").forEach(v -> m.put(v.asText(), CrmStore.T0));
            members.put(list.get("listId").asText(), m);
        }
        for (JsonNode f : seed.path("forms"))
            forms.put(f.get("guid").asText(), ((ObjectNode) f.deepCopy()).put("portalId", Long.parseLong(s.portal))
                    .put("createdAt", CrmStore.T0).put("updatedAt", CrmStore.T0));
        for (String k : List.of("blogs", "blog-posts", "files", "folders")) {
            List<ObjectNode> l = new ArrayList<>();
            seed.path(k).forEach(o -> l.add((ObjectNode) o.deepCopy()));
            cms.put(k, l);
        }
        ecommerce = (ObjectNode) seed.path("ecommerce").deepCopy();
    }

    private static int num(Map<String, List<String>> q, String name, int dflt, int max) {
        return Math.max(1, Math.min(max, CrmStore.num(one(q, name, String.valueOf(dflt)), name)));
    }

    private static long ms(String iso) {
        return iso == null || iso.isEmpty() ? 0 : CrmStore.millis(iso);
    }

    /** Answers a v1/v2 request, or null when the path is not one of these endpoints. */
    Reply route(String method, String[] p, Map<String, List<String>> q, JsonNode b) {
        boolean get = method.equals("GET"), post = method.equals("POST"), put = method.equals("PUT"), del = method.equals("DELETE");
        String[] a;
        Type contacts = s.type("contacts");
        Reply other = recordPaths(method, p, q, b);
        if (other != null) return other;
        if (p[0].equals("contacts") && p.length > 1 && p[1].equals("v1")) {
            if ((a = m(p, "contacts/v1/lists/all/contacts/all")) != null && get) return ok(contactPage(s.recs(contacts, false), q, null));
            if ((a = m(p, "contacts/v1/lists/*/contacts/all")) != null && get) {
                Map<String, Long> in = members(a[0]);
                List<Rec> recs = new ArrayList<>();
                for (Rec r : s.recs(contacts, false)) if (in.containsKey(r.id)) recs.add(r);
                return ok(contactPage(recs, q, in));
            }
            if ((a = m(p, "contacts/v1/contact/vids/batch")) != null && get) return ok(contactMap(q, "vid", r -> q.getOrDefault("vid", List.of()).contains(r.id)));
            if ((a = m(p, "contacts/v1/contact/emails/batch")) != null && get)
                return ok(contactMap(q, "email", r -> q.getOrDefault("email", List.of()).stream().anyMatch(e -> e.equalsIgnoreCase(r.props.path("email").asText()))));
            if ((a = m(p, "contacts/v1/search/query")) != null && get) {
                String term = one(q, "q", "").toLowerCase();
                List<Rec> hits = new ArrayList<>();
                for (Rec r : s.recs(contacts, false))
                    for (JsonNode v : r.props) if (!term.isEmpty() && v.asText().toLowerCase().contains(term)) {
                        hits.add(r);
                        break;
                    }
                int off = CrmStore.num(one(q, "offset", one(q, "vidOffset", "0")), "offset"), count = num(q, "count", 20, 100);
                ArrayNode out = M.createArrayNode();
                for (int i = off; i < Math.min(hits.size(), off + count); i++) out.add(contact(hits.get(i), q, null));
                ObjectNode o = M.createObjectNode().put("query", term).put("offset", Math.min(hits.size(), off + count))
                        .put("has-more", off + count < hits.size()).put("total", hits.size());
                return ok(o.set("contacts", out));
            }
            if ((a = m(p, "contacts/v1/contact/vid/*/profile")) != null && (get || post)) {
                Rec r = s.rec(contacts, a[0], false);
                if (get) return ok(contact(r, q, null));
                s.update(contacts, r.id, M.createObjectNode().set("properties", props(b, "property")), null);
                return new Reply(204, null);
            }
            if ((a = m(p, "contacts/v1/contact")) != null && post) {
                Rec r = s.create(contacts, M.createObjectNode().set("properties", props(b, "property")));
                return ok(contact(r, q, null));
            }
            if ((a = m(p, "contacts/v1/contact/vid/*")) != null && del) {
                s.archive(contacts, s.rec(contacts, a[0], false).id);
                return ok(M.createObjectNode().put("vid", Long.parseLong(a[0])).put("deleted", true).put("reason", "OK"));
            }
            if ((a = m(p, "contacts/v1/contacts/statistics")) != null && get) {
                long last = 0;
                for (Rec r : s.recs(contacts, false)) last = Math.max(last, ms(r.createdAt));
                return ok(M.createObjectNode().put("contacts", s.recs(contacts, false).size()).put("lastNewContactAt", last));
            }
            if (p.length >= 3 && p[2].equals("lists")) return lists(method, Arrays.copyOfRange(p, 3, p.length), q, b);
            if ((a = m(p, "contacts/v1/groups")) != null && get) return ok(groups(contacts, q));
            if ((a = m(p, "contacts/v1/groups/*")) != null) return group(method, contacts, a[0], b);
            return null;
        }
        if (m(p, "properties/v1/deals/v1/groups") != null && post) return group(method, s.type("deals"), "groups", b); // where the driver creates deal groups
        if (p[0].equals("properties") && p.length >= 4 && (p[3].equals("properties") || p[3].equals("groups"))) {
            Type t = s.type(p[2]);
            if (p[3].equals("groups")) return p.length == 4 && get ? ok(groups(t, q)) : group(method, t, p[p.length - 1], b);
            return properties(method, t, Arrays.copyOfRange(p, 4, p.length), b);
        }
        if (p[0].equals("companies") && p.length > 2 && p[1].equals("v2")) {
            Type t = s.type("companies");
            if (p[2].equals("properties")) return properties(method, t, Arrays.copyOfRange(p, 3, p.length), b);
            if (m(p, "companies/v2/companies/paged") != null && get) return ok(objectPage(t, q, "companies", "has-more"));
            if ((a = m(p, "companies/v2/companies/recent/*")) != null && get) return ok(recent(t, a[0], q));
            if ((a = m(p, "companies/v2/companies/*/contacts")) != null && get) return ok(companyContacts(a[0], q));
            if ((a = m(p, "companies/v2/companies")) != null && post) return ok(object(t, s.create(t, M.createObjectNode().set("properties", props(b, "name"))), q));
            if ((a = m(p, "companies/v2/companies/*")) != null) return record(method, t, a[0], q, b, "companyId");
            return null;
        }
        if (p[0].equals("deals") && p.length > 2 && p[1].equals("v1")) {
            Type t = s.type("deals");
            if (m(p, "deals/v1/groups") != null && get) return ok(groups(t, q));
            if (m(p, "deals/v1/deal/paged") != null && get) return ok(objectPage(t, q, "deals", "hasMore"));
            if ((a = m(p, "deals/v1/deal/recent/*")) != null && get) return ok(recent(t, a[0], q));
            if (m(p, "deals/v1/deal") != null && post) {
                Rec r = s.create(t, M.createObjectNode().set("properties", props(b, "name")));
                associate(r.id, b.path("associations"), true);
                return ok(object(t, r, q));
            }
            if ((a = m(p, "deals/v1/deal/*/associations/*")) != null && (put || del)) {
                s.rec(t, a[0], false);
                associate(a[0], M.createObjectNode().set(a[1].equalsIgnoreCase("COMPANY") ? "associatedCompanyIds" : "associatedVids",
                        M.valueToTree(q.getOrDefault("id", List.of()))), put);
                return new Reply(204, null);
            }
            if ((a = m(p, "deals/v1/deal/*")) != null) {
                if (method.equals("PUT")) associate(a[0], b.path("associations"), true);
                return record(method, t, a[0], q, b, "dealId");
            }
            if (m(p, "deals/v1/pipelines") != null && get) return ok(pipelines(null));
            if ((a = m(p, "deals/v1/pipelines/*")) != null && get) return ok(pipelines(a[0]).path(0));
            return null;
        }
        if (p[0].equals("crm-associations")) return crmAssociations(method, p, q, b);
        if (p[0].equals("crm-objects") && p.length >= 4 && m(Arrays.copyOf(p, 4), "crm-objects/v1/objects/*") != null) return crmObjects(method, p, q, b);
        if (m(p, "owners/v2/owners") != null && get) {
            ArrayNode l = M.createArrayNode();
            for (ObjectNode o : s.owners.values())
                if (one(q, "email", o.get("email").asText()).equalsIgnoreCase(o.get("email").asText()))
                    l.addObject().put("portalId", Long.parseLong(s.portal)).put("ownerId", o.get("id").asLong()).put("type", "PERSON")
                            .put("firstName", o.path("firstName").asText()).put("lastName", o.path("lastName").asText())
                            .put("email", o.get("email").asText()).put("createdAt", ms(o.get("createdAt").asText()))
                            .put("updatedAt", ms(o.get("updatedAt").asText())).put("activeUserId", o.path("userId").asLong())
                            .put("isActive", true).putArray("remoteList");
            return ok(l);
        }
        if (p[0].equals("engagements")) return engagements(method, p, q, b);
        if (p[0].equals("forms")) return forms(method, p, b);
        if (m(p, "content/api/v2/blogs") != null || m(p, "content/api/v2/blog-posts") != null || m(p, "filemanager/api/v2/files") != null
                || m(p, "filemanager/api/v2/folders") != null) return get ? ok(cms(cms.get(p[3]), q)) : null;
        if ((a = m(p, "content/api/v2/*/*")) != null || (a = m(p, "filemanager/api/v2/*/*")) != null) {
            for (ObjectNode o : cms.getOrDefault(a[0], List.of())) if (o.path("id").asText().equals(a[1]) && get) return ok(o);
            throw CrmStore.notFound("No " + a[0] + " with id " + a[1]);
        }
        if (m(p, "calendar/v1/events/task") != null && get) {
            for (String k : List.of("startDate", "endDate"))
                if (!one(q, k, "").matches("\\d+")) throw CrmStore.invalid(k + " is required as epoch milliseconds", k);
            ArrayNode l = M.createArrayNode();
            for (JsonNode t : seed.path("calendarTasks"))
                if (t.get("eventDate").asLong() >= Long.parseLong(one(q, "startDate", "")) && t.get("eventDate").asLong() <= Long.parseLong(one(q, "endDate", "")))
                    l.add(((ObjectNode) t.deepCopy()).put("portalId", Long.parseLong(s.portal)));
            return ok(l);
        }
        if ((a = m(p, "analytics/v2/reports/*/*")) != null && get) return ok(analytics(a[0], a[1], q));
        if ((a = m(p, "analytics/v2/reports/*/summarize/*")) != null && get) return ok(analytics(a[0], "summarize/" + a[1], q));
        if (m(p, "extensions/ecomm/v1/settings") != null && (get || put)) {
            if (put) ecommerce.setAll((ObjectNode) b);
            return ok(ecommerce);
        }
        if ((a = m(p, "extensions/ecomm/v1/sync-status/*/*")) != null && get) {
            for (JsonNode st : seed.path("syncStatus"))
                if (st.get("objectType").asText().equalsIgnoreCase(a[0]) && st.get("externalObjectId").asText().equals(a[1])) return ok(st);
            throw CrmStore.notFound("No sync status for " + a[0] + " " + a[1]);
        }
        if ((a = m(p, "extensions/ecomm/v1/sync-messages/*")) != null && put) {
            for (JsonNode msg : b)
                if (msg.path("integratorObjectId").asText().isEmpty() || !List.of("UPSERT", "DELETE").contains(msg.path("action").asText())
                        || !msg.path("changeOccurredTimestamp").canConvertToLong())
                    throw CrmStore.invalid("Each message needs integratorObjectId, action (UPSERT or DELETE) and changeOccurredTimestamp");
            // kept as the object's sync status, which tells of the last message processed
            for (JsonNode msg : b)
                ((ArrayNode) seed.path("syncStatus")).insertObject(0).put("objectType", a[0]).put("externalObjectId", msg.get("integratorObjectId").asText())
                        .put("lastProcessedAt", System.currentTimeMillis()).put("numErrors", 0).set("propertyNameToValues", msg.path("propertyNameToValues"));
            return new Reply(204, null);
        }
        return null;
    }

    // ----- contacts

    /** The v1 contact: vid, profile, properties (with versions for propertyMode=value_and_history), identities, list memberships. */
    private ObjectNode contact(Rec r, Map<String, List<String>> q, Map<String, Long> addedAt) {
        long vid = Long.parseLong(r.id);
        ObjectNode o = M.createObjectNode().put("vid", vid).put("canonical-vid", vid).put("portal-id", Long.parseLong(s.portal))
                .put("is-contact", true).put("profile-token", "token-" + r.id).put("profile-url", "https://app.example.com/contact/" + r.id);
        if (addedAt != null) o.put("addedAt", addedAt.get(r.id));
        o.putArray("merged-vids");
        ObjectNode props = o.putObject("properties");
        List<String> want = q.getOrDefault("property", List.of());
        boolean history = one(q, "propertyMode", "").equals("value_and_history");
        r.props.fields().forEachRemaining(e -> {
            if (!want.isEmpty() && !want.contains(e.getKey())) return;
            ObjectNode v = props.putObject(e.getKey()).put("value", e.getValue().asText());
            if (history) {
                ArrayNode versions = v.putArray("versions");
                for (JsonNode h : r.hist.getOrDefault(e.getKey(), M.createArrayNode()))
                    versions.addObject().put("value", h.get("value").asText()).put("source-type", h.get("sourceType").asText())
                            .put("source-id", h.get("sourceId").asText()).put("timestamp", ms(h.get("timestamp").asText())).put("selected", false);
            }
        });
        o.putArray("form-submissions");
        ArrayNode lm = o.putArray("list-memberships");
        if ("true".equals(one(q, "showListMemberships", "false")))
            members.forEach((id, in) -> {
                if (in.containsKey(r.id))
                    lm.addObject().put("static-list-id", Long.parseLong(id)).put("internal-list-id", Long.parseLong(id))
                            .put("timestamp", in.get(r.id)).put("vid", vid).put("is-member", true);
            });
        ObjectNode ip = o.putArray("identity-profiles").addObject().put("vid", vid).put("saved-at-timestamp", ms(r.createdAt))
                .put("deleted-changed-timestamp", 0);
        ArrayNode ids = ip.putArray("identities");
        if (!r.props.path("email").asText().isEmpty())
            ids.addObject().put("type", "EMAIL").put("value", r.props.get("email").asText()).put("timestamp", ms(r.createdAt)).put("is-primary", true);
        ids.addObject().put("type", "LEAD_GUID").put("value", "guid-" + r.id).put("timestamp", ms(r.createdAt));
        o.putArray("merge-audits");
        return o;
    }

    /** A page of contacts in vid order: count (at most 100) after vidOffset, with has-more and the next vid-offset. */
    private ObjectNode contactPage(List<Rec> recs, Map<String, List<String>> q, Map<String, Long> addedAt) {
        return idPage(recs, Long.parseLong(one(q, "vidOffset", "0")), num(q, "count", 20, 100), r -> contact(r, q, addedAt), "contacts", "has-more", "vid-offset");
    }

    /** A page of records in id order: at most count after the offset id, under key, with whether more follow and the last id. */
    private static ObjectNode idPage(List<Rec> recs, long after, int count, Function<Rec, JsonNode> f, String key, String hasMore, String offset) {
        List<Rec> sorted = new ArrayList<>(recs);
        sorted.sort(Comparator.comparingLong(r -> Long.parseLong(r.id)));
        sorted.removeIf(r -> Long.parseLong(r.id) <= after);
        ArrayNode out = M.createArrayNode();
        long last = after;
        for (Rec r : sorted.subList(0, Math.min(count, sorted.size()))) {
            out.add(f.apply(r));
            last = Long.parseLong(r.id);
        }
        ObjectNode o = M.createObjectNode();
        o.set(key, out);
        return o.put(hasMore, sorted.size() > count).put(offset, last);
    }

    /** The batch reads: an object of the found contacts by vid. */
    private ObjectNode contactMap(Map<String, List<String>> q, String key, Predicate<Rec> wanted) {
        if (!q.containsKey(key)) throw CrmStore.invalid("At least one " + key + " is required", key);
        ObjectNode o = M.createObjectNode();
        for (Rec r : s.recs(s.type("contacts"), false)) if (wanted.test(r)) o.set(r.id, contact(r, q, null));
        return o;
    }

    /** {"properties":[{key:name,"value":v}]} (or a bare list) of a v1/v2 write as the object store's {name: value}. */
    private static ObjectNode props(JsonNode b, String key) {
        ObjectNode out = M.createObjectNode();
        for (JsonNode p : b.isArray() ? b : b.path("properties")) out.set(p.path(key).asText(), p.path("value"));
        return out;
    }

    private ObjectNode companyContacts(String companyId, Map<String, List<String>> q) {
        Type companies = s.type("companies"), contacts = s.type("contacts");
        s.rec(companies, companyId, false);
        long after = Long.parseLong(one(q, "vidOffset", "0"));
        int count = num(q, "count", 20, 100);
        ArrayNode out = M.createArrayNode();
        long last = after;
        boolean more = false;
        for (String vid : s.links(companies, companyId, contacts).keySet()) {
            if (Long.parseLong(vid) <= after || contacts.recs.get(vid).archived) continue;
            if (out.size() == count) {
                more = true;
                break;
            }
            Rec r = contacts.recs.get(vid);
            ObjectNode c = out.addObject().put("vid", Long.parseLong(vid)).put("canonicalVid", Long.parseLong(vid)).put("portalId", Long.parseLong(s.portal))
                    .put("isContact", true).put("profileToken", "token-" + vid).put("profileUrl", "https://app.example.com/contact/" + vid);
            ArrayNode props = c.putArray("properties");
            r.props.fields().forEachRemaining(e -> props.addObject().put("name", e.getKey()).put("value", e.getValue().asText()));
            c.putArray("identities").addObject().put("type", "EMAIL").put("value", r.props.path("email").asText());
            last = Long.parseLong(vid);
        }
        ObjectNode o = M.createObjectNode();
        o.set("contacts", out);
        return o.put("vidOffset", last).put("hasMore", more);
    }

    // ----- lists

    private ObjectNode list(String id, String name, boolean dynamic, long at) {
        ObjectNode l = M.createObjectNode().put("listId", Long.parseLong(id)).put("name", name).put("dynamic", dynamic)
                .put("portalId", Long.parseLong(s.portal)).put("internal", false).put("deleteable", true).put("listType", dynamic ? "DYNAMIC" : "STATIC")
                .put("createdAt", at).put("updatedAt", at);
        l.putArray("filters");
        lists.put(id, l);
        return l;
    }

    private Map<String, Long> members(String listId) {
        if (!lists.containsKey(listId)) throw CrmStore.notFound("List " + listId + " does not exist");
        return members.get(listId);
    }

    private ObjectNode listOut(ObjectNode l) {
        ObjectNode o = l.deepCopy();
        o.putObject("metaData").put("size", members.get(l.get("listId").asText()).size()).put("processing", "DONE");
        return o;
    }

    private Reply lists(String method, String[] p, Map<String, List<String>> q, JsonNode b) {
        Type contacts = s.type("contacts");
        if (method.equals("GET") && (p.length == 0 || p.length == 1 && (p[0].equals("static") || p[0].equals("dynamic") || p[0].equals("batch")))) {
            List<ObjectNode> all = new ArrayList<>();
            for (ObjectNode l : lists.values())
                if (p.length == 0 || (p[0].equals("batch") ? q.getOrDefault("listId", List.of()).contains(l.get("listId").asText())
                        : l.get("dynamic").asBoolean() == p[0].equals("dynamic"))) all.add(l);
            int off = CrmStore.num(one(q, "offset", "0"), "offset"), count = num(q, "count", 20, 250);
            ArrayNode out = M.createArrayNode();
            for (int i = off; i < Math.min(all.size(), off + count); i++) out.add(listOut(all.get(i)));
            ObjectNode o = M.createObjectNode();
            o.set("lists", out);
            return ok(o.put("offset", Math.min(all.size(), off + count)).put("has-more", off + count < all.size()));
        }
        if (p.length == 0 && method.equals("POST")) {
            if (b.path("name").asText().isEmpty()) throw CrmStore.invalid("name is required", "name");
            for (ObjectNode l : lists.values())
                if (l.get("name").asText().equalsIgnoreCase(b.get("name").asText()))
                    throw new ApiError(409, "CONFLICT", "A list named '" + b.get("name").asText() + "' already exists", null);
            String id = String.valueOf(lists.keySet().stream().mapToLong(Long::parseLong).max().orElse(0) + 1);
            ObjectNode l = list(id, b.get("name").asText(), b.path("dynamic").asBoolean(false), System.currentTimeMillis());
            if (b.has("filters")) l.set("filters", b.get("filters"));
            members.put(id, new LinkedHashMap<>());
            return ok(listOut(l));
        }
        String id = p[0];
        members(id);
        ObjectNode l = lists.get(id);
        if (p.length == 1 && method.equals("GET")) return ok(listOut(l));
        if (p.length == 1 && method.equals("POST")) {
            for (String k : List.of("name", "filters")) if (b.has(k)) l.set(k, b.get(k));
            l.put("updatedAt", System.currentTimeMillis());
            return ok(listOut(l));
        }
        if (p.length == 1 && method.equals("DELETE")) {
            lists.remove(id);
            members.remove(id);
            return new Reply(204, null);
        }
        if (p.length == 2 && method.equals("POST") && (p[1].equals("add") || p[1].equals("remove"))) {
            if (l.get("dynamic").asBoolean()) throw CrmStore.invalid("Contacts cannot be added to or removed from a dynamic list");
            ObjectNode o = M.createObjectNode();
            ArrayNode updated = o.putArray("updated"), discarded = o.putArray("discarded"), invalid = o.putArray("invalidVids");
            o.putArray("invalidEmails");
            for (JsonNode v : b.path("vids")) {
                String vid = v.asText();
                if (!contacts.recs.containsKey(vid) || contacts.recs.get(vid).archived) invalid.add(v.asLong());
                else if (p[1].equals("add") ? members.get(id).putIfAbsent(vid, System.currentTimeMillis()) == null : members.get(id).remove(vid) != null)
                    updated.add(v.asLong());
                else discarded.add(v.asLong());
            }
            return ok(o);
        }
        return null;
    }

    // ----- companies and deals

    /** The v2 company or v1 deal: its id, properties (value, timestamp, source; versions for propertiesWithHistory), deal associations. */
    private ObjectNode object(Type t, Rec r, Map<String, List<String>> q) {
        boolean deal = t.name.equals("deals");
        ObjectNode o = M.createObjectNode().put("portalId", Long.parseLong(s.portal)).put(deal ? "dealId" : "companyId", Long.parseLong(r.id))
                .put("isDeleted", r.archived);
        if (deal && !"false".equals(one(q, "includeAssociations", "true"))) {
            linkedIds(o.putObject("associations"), t, r.id, new String[][] {{"associatedVids", "contacts"}, {"associatedCompanyIds", "companies"},
                    {"associatedDealIds", "deals"}, {"associatedTicketIds", "tickets"}});
        }
        ObjectNode props = o.putObject("properties");
        List<String> want = new ArrayList<>(q.getOrDefault("properties", List.of())), hist = q.getOrDefault("propertiesWithHistory", List.of());
        want.addAll(hist);
        r.props.fields().forEachRemaining(e -> {
            if (q.containsKey("properties") || q.containsKey("propertiesWithHistory") ? !want.contains(e.getKey()) : false) return;
            JsonNode last = r.hist.getOrDefault(e.getKey(), M.createArrayNode()).path(0);
            ObjectNode v = props.putObject(e.getKey()).put("value", e.getValue().asText()).put("timestamp", ms(last.path("timestamp").asText()))
                    .put("source", last.path("sourceType").asText("API")).put("sourceId", last.path("sourceId").asText(null));
            if (hist.contains(e.getKey())) {
                ArrayNode versions = v.putArray("versions");
                for (JsonNode h : r.hist.getOrDefault(e.getKey(), M.createArrayNode()))
                    versions.addObject().put("name", e.getKey()).put("value", h.get("value").asText()).put("timestamp", ms(h.get("timestamp").asText()))
                            .put("source", h.get("sourceType").asText()).put("sourceId", h.get("sourceId").asText());
            }
        });
        return o;
    }

    /** Puts under each key ({key, object type}) the ids of the record's associated objects of that type. */
    private ObjectNode linkedIds(ObjectNode as, Type t, String id, String[][] keys) {
        for (String[] k : keys) {
            ArrayNode ids = as.putArray(k[0]);
            new LinkedHashSet<String>(s.assocList(t, id, s.type(k[1])).findValuesAsText("id")).forEach(x -> ids.add(Long.parseLong(x)));
        }
        return as;
    }

    /** A page of companies or deals in id order: limit (at most 250) after the offset id. */
    private ObjectNode objectPage(Type t, Map<String, List<String>> q, String key, String hasMore) {
        return idPage(s.recs(t, false), Long.parseLong(one(q, "offset", "0")), num(q, "limit", 100, 250), r -> object(t, r, q), key, hasMore, "offset");
    }

    /** Recently modified or created companies or deals, newest first, since a time (ms) when given: count after offset. */
    private ObjectNode recent(Type t, String kind, Map<String, List<String>> q) {
        boolean created = kind.equals("created");
        long since = Long.parseLong(one(q, "since", "0"));
        List<Rec> recs = new ArrayList<>(s.recs(t, false));
        recs.removeIf(r -> ms(created ? r.createdAt : r.updatedAt) < since);
        recs.sort(Comparator.comparingLong((Rec r) -> ms(created ? r.createdAt : r.updatedAt)).reversed());
        int off = CrmStore.num(one(q, "offset", "0"), "offset"), count = num(q, "count", 100, t.name.equals("deals") ? 500 : 250);
        ArrayNode out = M.createArrayNode();
        for (int i = off; i < Math.min(recs.size(), off + count); i++) out.add(object(t, recs.get(i), q));
        ObjectNode o = M.createObjectNode();
        o.set("results", out);
        return o.put("hasMore", off + count < recs.size()).put("offset", Math.min(recs.size(), off + count)).put("total", recs.size());
    }

    private Reply record(String method, Type t, String id, Map<String, List<String>> q, JsonNode b, String idKey) {
        switch (method) {
            case "GET":
                return ok(object(t, s.rec(t, id, false), q));
            case "PUT":
                return ok(object(t, s.update(t, id, M.createObjectNode().set("properties", props(b, "name")), null), q));
            case "DELETE":
                s.archive(t, s.rec(t, id, false).id);
                return ok(M.createObjectNode().put(idKey, Long.parseLong(id)).put("deleted", true));
            default:
                return null;
        }
    }

    /** Links (or unlinks) a deal with the ids of an associations object: associatedVids, associatedCompanyIds. */
    private void associate(String dealId, JsonNode assocs, boolean link) {
        Type deals = s.type("deals");
        for (String[] k : new String[][] {{"associatedVids", "contacts"}, {"associatedCompanyIds", "companies"}}) {
            Type t = s.type(k[1]);
            for (JsonNode id : assocs.path(k[0])) {
                s.rec(t, id.asText(), false);
                if (link) s.link(deals, dealId, t, id.asText(), s.defaultAssoc(deals, t));
                else s.unlink(deals, dealId, t, id.asText(), null);
            }
        }
    }

    private ArrayNode pipelines(String id) {
        ArrayNode out = M.createArrayNode();
        for (ObjectNode pipe : s.pipelines("deals").values()) {
            if (id != null && !id.equals(pipe.get("id").asText())) continue;
            ObjectNode o = out.addObject().put("pipelineId", pipe.get("id").asText()).put("label", pipe.get("label").asText())
                    .put("displayOrder", pipe.get("displayOrder").asInt()).put("active", true);
            ArrayNode stages = o.putArray("stages");
            for (JsonNode st : pipe.get("stages"))
                stages.addObject().put("stageId", st.get("id").asText()).put("label", st.get("label").asText())
                        .put("displayOrder", st.get("displayOrder").asInt()).put("probability", st.path("metadata").path("probability").asDouble())
                        .put("active", true).put("closedWon", st.path("metadata").path("probability").asDouble() == 1.0);
        }
        if (id != null && out.isEmpty()) throw CrmStore.notFound("Pipeline " + id + " does not exist");
        return out;
    }

    /** The v1 associations: results are the ids linked from an object by a definition (the store's association type id). */
    private Reply crmAssociations(String method, String[] p, Map<String, List<String>> q, JsonNode b) {
        String[] a;
        if ((a = m(p, "crm-associations/v1/associations/*/HUBSPOT_DEFINED/*")) != null && method.equals("GET")) {
            AssocType x = definition(a[1]);
            List<String> ids = new ArrayList<>();
            s.links(s.type(x.from), a[0], s.type(x.to)).forEach((to, types) -> {
                if (types.contains(x.id) && !s.type(x.to).recs.get(to).archived) ids.add(to);
            });
            long after = Long.parseLong(one(q, "offset", "0"));
            int limit = num(q, "limit", 100, 100);
            ids.removeIf(id -> Long.parseLong(id) <= after);
            ObjectNode o = M.createObjectNode();
            ArrayNode res = o.putArray("results");
            ids.subList(0, Math.min(limit, ids.size())).forEach(id -> res.add(Long.parseLong(id)));
            return ok(o.put("hasMore", ids.size() > limit).put("offset", res.isEmpty() ? after : res.get(res.size() - 1).asLong()));
        }
        boolean delete = m(p, "crm-associations/v1/associations/delete") != null;
        if ((delete || m(p, "crm-associations/v1/associations") != null) && method.equals("PUT")) {
            for (String k : List.of("fromObjectId", "toObjectId", "category", "definitionId"))
                if (b.path(k).asText().isEmpty()) throw CrmStore.invalid(k + " is required", k);
            AssocType x = definition(b.get("definitionId").asText());
            Type f = s.type(x.from), t = s.type(x.to);
            s.rec(f, b.get("fromObjectId").asText(), false);
            s.rec(t, b.get("toObjectId").asText(), false);
            if (delete) s.unlink(f, b.get("fromObjectId").asText(), t, b.get("toObjectId").asText(), x);
            else s.link(f, b.get("fromObjectId").asText(), t, b.get("toObjectId").asText(), x);
            return new Reply(204, null);
        }
        return null;
    }

    private AssocType definition(String id) {
        for (AssocType x : s.assocTypes) if (String.valueOf(x.id).equals(id)) return x;
        throw CrmStore.invalid("Unknown association definition " + id, "definitionId");
    }

    // ----- products, line items and tickets (v1 CRM objects)

    private ObjectNode crmObject(Type t, Rec r, Map<String, List<String>> q) {
        ObjectNode o = M.createObjectNode().put("objectType", t.singular.toUpperCase()).put("portalId", Long.parseLong(s.portal))
                .put("objectId", Long.parseLong(r.id)).put("version", r.hist.values().stream().mapToInt(JsonNode::size).sum()).put("isDeleted", r.archived);
        o.set("properties", object(t, r, q).get("properties"));
        return o;
    }

    /** GET .../paged (properties, offset id, limit) or .../{id}; POST creates, PUT .../{id} changes, DELETE .../{id} or POST batch-delete removes. */
    private Reply crmObjects(String method, String[] p, Map<String, List<String>> q, JsonNode b) {
        Type t = s.type(p[3]);
        String at = p.length > 4 ? p[4] : "";
        if (at.equals("paged") && method.equals("GET"))
            return ok(idPage(s.recs(t, false), Long.parseLong(one(q, "offset", "0")), num(q, "limit", 100, 100), r -> crmObject(t, r, q), "objects", "hasMore", "offset"));
        if ((at.equals("batch-delete") || at.equals("batch-read")) && method.equals("POST")) {
            ObjectNode o = M.createObjectNode();
            for (JsonNode id : b.path("ids"))
                if (at.equals("batch-delete")) s.archive(t, s.rec(t, id.asText(), false).id);
                else if (t.recs.containsKey(id.asText()) && !t.recs.get(id.asText()).archived) o.set(id.asText(), crmObject(t, t.recs.get(id.asText()), q));
            return at.equals("batch-delete") ? new Reply(204, null) : ok(o);
        }
        if (at.isEmpty() && method.equals("POST")) return ok(crmObject(t, s.create(t, M.createObjectNode().set("properties", props(b, "name"))), q));
        switch (at.isEmpty() ? "" : method) {
            case "GET":
                return ok(crmObject(t, s.rec(t, at, false), q));
            case "PUT":
                return ok(crmObject(t, s.update(t, at, M.createObjectNode().set("properties", props(b, "name")), null), q));
            case "DELETE":
                s.archive(t, s.rec(t, at, false).id);
                return new Reply(204, null);
            default:
                return null;
        }
    }

    // ----- engagements (the store's notes, tasks, emails, meetings and calls)

    private ObjectNode engagement(String[] kind, Rec r) {
        Type t = s.type(kind[1]);
        ObjectNode o = M.createObjectNode();
        o.putObject("engagement").put("id", Long.parseLong(r.id)).put("portalId", Long.parseLong(s.portal)).put("active", true)
                .put("createdAt", ms(r.createdAt)).put("lastUpdated", ms(r.updatedAt)).put("type", kind[0])
                .put("timestamp", ms(r.props.path("hs_timestamp").asText()));
        linkedIds(o.putObject("associations"), t, r.id, new String[][] {{"contactIds", "contacts"}, {"companyIds", "companies"}, {"dealIds", "deals"},
                {"ticketIds", "tickets"}}).putArray("ownerIds");
        o.putArray("attachments");
        ObjectNode meta = o.putObject("metadata");
        for (int i = 2; i < kind.length; i++) {
            String[] k = kind[i].split(":");
            String v = r.props.path(k[1]).asText("");
            ObjectNode def = t.props.get(k[1]);
            if (v.isEmpty()) continue;
            if (def.get("type").asText().equals("number") || def.get("type").asText().equals("datetime"))
                meta.put(k[0], def.get("type").asText().equals("number") ? Long.parseLong(v) : ms(v));
            else meta.put(k[0], v);
        }
        return o;
    }

    private List<Object[]> engagements() {
        List<Object[]> all = new ArrayList<>();
        for (String[] kind : ENGAGEMENTS) for (Rec r : s.recs(s.type(kind[1]), false)) all.add(new Object[] {kind, r});
        all.sort(Comparator.comparingLong(e -> Long.parseLong(((Rec) e[1]).id)));
        return all;
    }

    private Object[] engagementById(String id) {
        for (Object[] e : engagements()) if (((Rec) e[1]).id.equals(id)) return e;
        throw CrmStore.notFound("Engagement " + id + " does not exist");
    }

    /** The store's properties of an engagement's metadata and engagement parts; timestamps (ms) stay as the store reads them. */
    private ObjectNode engagementProps(String[] kind, JsonNode b) {
        ObjectNode props = M.createObjectNode();
        if (b.path("engagement").has("timestamp")) props.put("hs_timestamp", b.path("engagement").path("timestamp").asText());
        for (int i = 2; i < kind.length; i++) {
            String[] k = kind[i].split(":");
            if (b.path("metadata").has(k[0])) props.put(k[1], b.path("metadata").get(k[0]).asText());
        }
        return props;
    }

    private Reply engagements(String method, String[] p, Map<String, List<String>> q, JsonNode b) {
        String[] a;
        if ((m(p, "engagements/v1/engagements/paged") != null || m(p, "engagements/v1/engagements/recent/modified") != null) && method.equals("GET")) {
            boolean recent = p[3].equals("recent");
            List<Object[]> all = engagements();
            long since = Long.parseLong(one(q, "since", "0"));
            all.removeIf(e -> ms(((Rec) e[1]).updatedAt) < since);
            if (recent) {
                all.sort(Comparator.comparingLong((Object[] e) -> ms(((Rec) e[1]).updatedAt)).reversed());
            }
            long off = Long.parseLong(one(q, "offset", "0"));
            int limit = num(q, recent ? "count" : "limit", 100, 250), from = 0;
            if (recent) from = (int) off;
            else while (from < all.size() && Long.parseLong(((Rec) all.get(from)[1]).id) <= off) from++;
            ArrayNode res = M.createArrayNode();
            for (int i = from; i < Math.min(all.size(), from + limit); i++) res.add(engagement((String[]) all.get(i)[0], (Rec) all.get(i)[1]));
            ObjectNode o = M.createObjectNode();
            o.set("results", res);
            o.put("hasMore", from + limit < all.size());
            if (recent) return ok(o.put("offset", Math.min(all.size(), from + limit)).put("total", all.size()));
            return ok(o.put("offset", res.isEmpty() ? off : res.get(res.size() - 1).path("engagement").path("id").asLong()));
        }
        if (m(p, "engagements/v1/engagements") != null && method.equals("POST")) {
            String type = b.path("engagement").path("type").asText();
            String[] kind = null;
            for (String[] k : ENGAGEMENTS) if (k[0].equals(type)) kind = k;
            if (kind == null) throw CrmStore.invalid("engagement.type must be one of NOTE, TASK, EMAIL, MEETING, CALL", "engagement.type");
            Type t = s.type(kind[1]);
            ObjectNode props = engagementProps(kind, b);
            if (!props.has("hs_timestamp")) props.put("hs_timestamp", String.valueOf(System.currentTimeMillis()));
            Rec r = s.create(t, M.createObjectNode().set("properties", props));
            for (String[] k : new String[][] {{"contactIds", "contacts"}, {"companyIds", "companies"}, {"dealIds", "deals"}, {"ticketIds", "tickets"}})
                for (JsonNode id : b.path("associations").path(k[0])) {
                    Type to = s.type(k[1]);
                    s.link(t, r.id, to, s.rec(to, id.asText(), false).id, s.defaultAssoc(t, to));
                }
            return ok(engagement(kind, r));
        }
        if ((a = m(p, "engagements/v1/engagements/*")) != null) {
            Object[] e = engagementById(a[0]);
            String[] kind = (String[]) e[0];
            Type t = s.type(kind[1]);
            switch (method) {
                case "GET":
                    return ok(engagement(kind, (Rec) e[1]));
                case "PUT": case "PATCH":
                    return ok(engagement(kind, s.update(t, a[0], M.createObjectNode().set("properties", engagementProps(kind, b)), null)));
                case "DELETE":
                    s.archive(t, a[0]);
                    return new Reply(204, null);
                default:
                    return null;
            }
        }
        return null;
    }

    // ----- properties and groups of an object type (the store's definitions)

    private static ObjectNode property(ObjectNode d) {
        ObjectNode o = M.createObjectNode();
        for (String k : List.of("name", "label", "description", "groupName", "type", "fieldType", "displayOrder", "calculated", "externalOptions", "hidden", "formField"))
            o.set(k, d.get(k));
        ArrayNode opts = o.putArray("options");
        for (JsonNode x : d.path("options"))
            opts.addObject().put("label", x.path("label").asText()).put("value", x.path("value").asText()).put("displayOrder", x.path("displayOrder").asInt())
                    .put("hidden", x.path("hidden").asBoolean());
        return o.put("readOnlyValue", d.path("modificationMetadata").path("readOnlyValue").asBoolean())
                .put("readOnlyDefinition", d.path("modificationMetadata").path("readOnlyDefinition").asBoolean())
                .put("deleted", false).put("createdAt", ms(d.path("createdAt").asText())).put("updatedAt", ms(d.path("updatedAt").asText()));
    }

    /** GET lists or reads a property, POST creates one, PUT or PATCH .../named/{name} changes it, DELETE removes it. */
    private Reply properties(String method, Type t, String[] rest, JsonNode b) {
        String name = rest.length == 0 ? null : rest[rest.length - 1];
        if (name == null && method.equals("GET")) {
            ArrayNode l = M.createArrayNode();
            t.props.values().forEach(d -> l.add(property(d)));
            return ok(l);
        }
        if (name == null && method.equals("POST")) {
            for (String k : List.of("name", "label", "type", "groupName"))
                if (b.path(k).asText().isEmpty()) throw CrmStore.invalid(k + " is required", k);
            if (!CrmStore.TYPES.contains(b.get("type").asText())) throw CrmStore.invalid("Invalid type " + b.get("type").asText(), "type");
            if (!t.groups.containsKey(b.get("groupName").asText())) throw CrmStore.invalid("Unknown property group " + b.get("groupName").asText(), "groupName");
            if (t.props.containsKey(b.get("name").asText()))
                throw new ApiError(409, "OBJECT_ALREADY_EXISTS", "A property named '" + b.get("name").asText() + "' already exists.", null);
            ObjectNode d = s.propDef(t, b.get("name").asText(), b.get("type").asText(), false).put("hubspotDefined", false);
            d.setAll((ObjectNode) b);
            t.props.put(d.get("name").asText(), d.put("createdAt", CrmStore.now()).put("updatedAt", CrmStore.now()));
            return ok(property(d));
        }
        ObjectNode d = name == null ? null : t.props.get(name);
        if (d == null) throw CrmStore.notFound("No property named " + name);
        switch (method) {
            case "GET":
                return ok(property(d));
            case "PUT": case "PATCH":
                ObjectNode c = ((ObjectNode) b.deepCopy());
                c.remove("name");
                if (c.has("type") && !CrmStore.TYPES.contains(c.get("type").asText())) throw CrmStore.invalid("Invalid type " + c.get("type").asText(), "type");
                d.setAll(c);
                return ok(property(d.put("updatedAt", CrmStore.now())));
            case "DELETE":
                if (d.path("hubspotDefined").asBoolean()) throw CrmStore.invalid("Properties defined by the CRM cannot be deleted: " + name, name);
                t.props.remove(name);
                return new Reply(204, null);
            default:
                return null;
        }
    }

    private ArrayNode groups(Type t, Map<String, List<String>> q) {
        ArrayNode l = M.createArrayNode();
        for (ObjectNode g : t.groups.values()) {
            ObjectNode o = l.addObject().put("portalId", Long.parseLong(s.portal)).put("name", g.get("name").asText())
                    .put("displayName", g.get("label").asText()).put("displayOrder", g.get("displayOrder").asInt());
            if ("true".equals(one(q, "includeProperties", "false"))) {
                ArrayNode props = o.putArray("properties");
                for (ObjectNode d : t.props.values()) if (d.get("groupName").asText().equals(g.get("name").asText())) props.add(property(d));
            }
        }
        return l;
    }

    /** A group by name: GET reads it, PUT or POST creates or changes it (the name in the path), DELETE removes it. */
    private Reply group(String method, Type t, String name, JsonNode b) {
        ObjectNode g = t.groups.get(name);
        if (method.equals("GET") || method.equals("DELETE")) {
            if (g == null) throw CrmStore.notFound("No property group named " + name);
            if (method.equals("DELETE")) {
                t.groups.remove(name);
                return new Reply(204, null);
            }
            ObjectNode o = M.createObjectNode().put("name", name).put("displayName", g.get("label").asText()).put("displayOrder", g.get("displayOrder").asInt());
            ArrayNode props = o.putArray("properties");
            for (ObjectNode d : t.props.values()) if (d.get("groupName").asText().equals(name)) props.add(property(d));
            return ok(o);
        }
        if (name.equals("groups")) name = b.path("name").asText();
        if (name.isEmpty()) throw CrmStore.invalid("name is required", "name");
        g = t.groups.computeIfAbsent(name, n -> M.createObjectNode().put("name", n).put("label", n).put("displayOrder", -1).put("archived", false));
        if (b.has("displayName")) g.put("label", b.get("displayName").asText());
        if (b.has("displayOrder")) g.put("displayOrder", b.get("displayOrder").asInt());
        return ok(M.createObjectNode().put("name", name).put("displayName", g.get("label").asText()).put("displayOrder", g.get("displayOrder").asInt()));
    }

    // ----- forms

    private Reply forms(String method, String[] p, JsonNode b) {
        String[] a;
        if ((a = m(p, "forms/v2/fields/*")) != null && method.equals("GET")) {
            ArrayNode l = M.createArrayNode();
            for (JsonNode g : form(a[0]).path("formFieldGroups")) g.path("fields").forEach(l::add);
            return ok(l);
        }
        if (m(p, "forms/v2/forms") != null && method.equals("GET")) return ok(M.createArrayNode().addAll(forms.values()));
        if (m(p, "forms/v2/forms") != null && method.equals("POST")) {
            if (b.path("name").asText().isEmpty()) throw CrmStore.invalid("name is required", "name");
            String guid = UUID.nameUUIDFromBytes(String.valueOf(++seq).getBytes()).toString();
            ObjectNode f = ((ObjectNode) b.deepCopy()).put("guid", guid).put("portalId", Long.parseLong(s.portal))
                    .put("createdAt", System.currentTimeMillis()).put("updatedAt", System.currentTimeMillis());
            if (!f.has("formFieldGroups")) f.putArray("formFieldGroups");
            forms.put(guid, f);
            return ok(f);
        }
        if ((a = m(p, "forms/v2/forms/*")) != null) {
            ObjectNode f = form(a[0]);
            switch (method) {
                case "GET":
                    return ok(f);
                case "POST": case "PUT":
                    ObjectNode c = ((ObjectNode) b.deepCopy());
                    c.remove("guid");
                    f.setAll(c);
                    return ok(f.put("updatedAt", System.currentTimeMillis()));
                case "DELETE":
                    forms.remove(a[0]);
                    return new Reply(204, null);
                default:
                    return null;
            }
        }
        return null;
    }

    private ObjectNode form(String guid) {
        if (!forms.containsKey(guid)) throw CrmStore.notFound("No form with guid " + guid);
        return forms.get(guid);
    }

    // ----- content (blogs, blog posts, files, folders) and analytics

    /** A page of content objects: limit after offset (an index), filtered by name=value and name__{gt,gte,lt,lte,ne,contains,in}=value. */
    private static ObjectNode cms(List<ObjectNode> all, Map<String, List<String>> q) {
        List<ObjectNode> hits = new ArrayList<>();
        for (ObjectNode o : all) {
            boolean keep = true;
            for (Map.Entry<String, List<String>> f : q.entrySet()) {
                String[] k = f.getKey().split("__", 2);
                if (List.of("limit", "offset", "order_by").contains(k[0]) || !o.has(k[0])) continue;
                keep &= test(o.get(k[0]), k.length > 1 ? k[1] : "eq", f.getValue().get(0));
            }
            if (keep) hits.add(o);
        }
        int off = CrmStore.num(one(q, "offset", "0"), "offset"), limit = num(q, "limit", 20, 300);
        ObjectNode out = M.createObjectNode();
        ArrayNode objects = out.putArray("objects");
        for (int i = off; i < Math.min(hits.size(), off + limit); i++) objects.add(hits.get(i));
        return out.put("total", hits.size()).put("limit", limit).put("offset", off);
    }

    private static boolean test(JsonNode have, String op, String want) {
        if (op.equals("in")) return Arrays.asList(want.split(",")).contains(have.asText());
        if (op.equals("contains")) return have.asText().toLowerCase().contains(want.toLowerCase());
        int c = have.isNumber() ? Double.compare(have.asDouble(), Double.parseDouble(want)) : have.asText().compareToIgnoreCase(want);
        switch (op) {
            case "gt": return c > 0;
            case "gte": return c >= 0;
            case "lt": return c < 0;
            case "lte": return c <= 0;
            case "ne": return c != 0;
            default: return c == 0;
        }
    }

    /**
     * A report of a dimension ("totals", "sources"); start and end (yyyyMMdd) are required, as the API asks. By a granularity other than
     * total, the rows are listed (summarize/...: summed) under the day, week (its Monday) or month they are of.
     */
    private ObjectNode analytics(String dimension, String granularity, Map<String, List<String>> q) {
        for (String k : List.of("start", "end"))
            if (!one(q, k, "").matches("\\d{8}")) throw CrmStore.invalid(k + " is required as yyyyMMdd", k);
        if (!seed.path("analytics").has(dimension)) throw CrmStore.notFound("No report for " + dimension);
        List<JsonNode> all = new ArrayList<>();
        seed.path("analytics").get(dimension).forEach(all::add);
        all.removeIf(r -> r.path("date").asText().compareTo(one(q, "start", "")) < 0 || r.path("date").asText().compareTo(one(q, "end", "")) > 0);
        if (q.containsKey("sort")) {
            Comparator<JsonNode> by = Comparator.comparingDouble(r -> r.path(one(q, "sort", "")).asDouble());
            all.sort("DESC".equalsIgnoreCase(one(q, "sortDir", "ASC")) ? by.reversed() : by);
        }
        if (!granularity.matches("(summarize/)?(daily|weekly|monthly)")) {
            if (!granularity.equals("total")) throw CrmStore.invalid("Unknown granularity " + granularity, "granularity");
        } else {
            ObjectNode periods = M.createObjectNode();
            for (JsonNode r : all) {
                java.time.LocalDate d = java.time.LocalDate.parse(r.path("date").asText(), java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
                String at = (granularity.endsWith("weekly") ? d.with(java.time.DayOfWeek.MONDAY) : granularity.endsWith("monthly") ? d.withDayOfMonth(1) : d).toString();
                if (!granularity.startsWith("summarize/")) periods.withArray(at).add(r);
                else r.fields().forEachRemaining(e -> {
                    if (e.getValue().isNumber()) periods.withObjectProperty(at).put(e.getKey(), periods.path(at).path(e.getKey()).asLong() + e.getValue().asLong());
                });
            }
            return periods;
        }
        ObjectNode o = M.createObjectNode();
        int off = CrmStore.num(one(q, "offset", "0"), "offset"), end = Math.min(all.size(), off + num(q, "limit", 500, 10000));
        o.putArray("breakdowns").addAll(all.subList(Math.min(off, end), end));
        return o.put("total", all.size()).put("offset", off);
    }

    // ----- the other paths (content, e-mail, reports, settings, social media, workflows, e-commerce sync errors): records by path

    private static final List<String> CONTENT = List.of("blogs/v3/blog-authors", "blogs/v3/topics", "comments/v3/comments", "cos-domains/v1/domains",
            "content/api/v2/pages", "content/api/v2/templates", "url-mappings/v3/url-mappings", "marketing-emails/v1/emails");
    private static final String CHANNELS = "broadcast/v1/channels/setting/publish/current";
    /** The paths written: {path, id field, created field, updated field (if any), field:value of a new record, required fields}. */
    private static final String[][] WRITTEN = {{"marketing-emails/v1/emails", "id", "created", "updated", "state:DRAFT", "name"},
            {"automation/v2/workflows", "id", "insertedAt", "updatedAt", "", "name,type"},
            {"broadcast/v1/broadcasts", "broadcastGuid", "createdAt", "", "status:WAITING", "channelGuid,content/body"}};

    /** The records of a path, seeded from "records" in stubs/legacy-data.json and kept as writes change them. */
    private List<ObjectNode> records(String path) {
        return cms.computeIfAbsent(path, k -> {
            List<ObjectNode> l = new ArrayList<>();
            seed.path("records").path(k).forEach(o -> l.add((ObjectNode) o.deepCopy()));
            return l;
        });
    }

    private ObjectNode find(String path, String key, String value) {
        for (ObjectNode o : records(path)) if (o.path(key).asText().equals(value)) return o;
        throw CrmStore.notFound("No record with " + key + " " + value + " at " + path);
    }

    /** A page of records under key: limit after offset (an index), whether more follow and where the next page starts. */
    private static ObjectNode slice(List<ObjectNode> all, Map<String, List<String>> q, String key, int limit) {
        int off = CrmStore.num(one(q, "offset", "0"), "offset"), end = Math.min(all.size(), off + limit);
        ObjectNode o = M.createObjectNode();
        o.putArray(key).addAll(all.subList(Math.min(off, end), end));
        return o.put("hasMore", end < all.size()).put("offset", end);
    }

    /** Lists, reads and writes of the records of a path; null when the path is not one of them. */
    private Reply recordPaths(String method, String[] p, Map<String, List<String>> q, JsonNode b) {
        String path = String.join("/", p), parent = path.substring(0, Math.max(0, path.lastIndexOf('/'))), id = p[p.length - 1];
        boolean get = method.equals("GET");
        for (String[] w : WRITTEN) {
            boolean one = parent.equals(w[0]) && (method.equals("PUT") || method.equals("DELETE"));
            if (!one && !(path.equals(w[0]) && method.equals("POST"))) continue;
            if (method.equals("DELETE")) {
                records(w[0]).remove(find(w[0], w[1], id));
                return new Reply(204, null);
            }
            for (String k : w[5].split(",")) if (!one && b.at("/" + k).asText().isEmpty()) throw CrmStore.invalid(k + " is required", k);
            ObjectNode o = one ? find(w[0], w[1], id) : M.createObjectNode(), c = b.deepCopy();
            c.remove(w[1]);
            if (!one) {
                if (w[1].equals("id")) o.put("id", ++seq);
                else o.put(w[1], UUID.nameUUIDFromBytes(String.valueOf(++seq).getBytes()).toString());
                if (!w[4].isEmpty()) o.put(w[4].split(":")[0], w[4].split(":")[1]);
                records(w[0]).add(o.put(w[2], System.currentTimeMillis()));
            }
            o.setAll(c);
            return ok(w[3].isEmpty() ? o : o.put(w[3], System.currentTimeMillis()));
        }
        if (get && (CONTENT.contains(parent) || parent.equals("automation/v2/workflows") || parent.equals("email/public/v1/campaigns")))
            return ok(find(parent, "id", id));
        if (get && parent.equals("broadcast/v1/broadcasts")) return ok(find(parent, "broadcastGuid", id));
        if (get && parent.equals("broadcast/v1/channels")) return ok(find(CHANNELS, "channelGuid", id));
        if (parent.equals("email/public/v1/subscriptions") && (get || method.equals("PUT"))) {
            for (JsonNode in : b.path("subscriptionStatuses")) {
                String sid = in.path("id").asText();
                find(parent, "id", sid);
                ObjectNode st = null;
                for (ObjectNode x : records(path)) if (x.path("id").asText().equals(sid)) st = x;
                if (st == null) records(path).add(st = M.createObjectNode().put("id", Long.parseLong(sid)));
                for (String k : List.of("optState", "legalBasis", "legalBasisExplanation")) if (in.has(k)) st.put(k, in.get(k).asText());
                if (in.has("subscribed")) st.put("subscribed", in.get("subscribed").asBoolean());
            }
            if (!get) return new Reply(204, null);
            ObjectNode o = M.createObjectNode().put("email", id);
            o.putArray("subscriptionStatuses").addAll(records(path));
            return ok(o);
        }
        if (get && parent.equals("form-integrations/v1/submissions/forms")) {
            form(id);
            List<ObjectNode> l = new ArrayList<>(records(path));
            l.sort(Comparator.comparingLong((ObjectNode x) -> x.path("submittedAt").asLong()).reversed());
            int off = CrmStore.num(one(q, "after", "0"), "after"), end = Math.min(l.size(), off + num(q, "limit", 20, 50));
            ObjectNode o = M.createObjectNode();
            o.putArray("results").addAll(l.subList(Math.min(off, end), end));
            if (end < l.size()) o.putObject("paging").putObject("next").put("after", String.valueOf(end));
            return ok(o);
        }
        String[] a;
        if ((a = m(p, "email/public/v1/events/*/*")) != null && get) {
            ObjectNode e = find("email/public/v1/events", "id", a[1]);
            if (!e.path("created").asText().equals(a[0])) throw CrmStore.notFound("No event " + a[1] + " created at " + a[0]);
            return ok(e);
        }
        if ((a = m(p, "extensions/ecomm/v1/sync-errors/app/*")) != null && get) {
            List<ObjectNode> l = new ArrayList<>(records("extensions/ecomm/v1/sync-errors"));
            String app = a[0];
            l.removeIf(x -> !x.path("appId").asText().equals(app));
            l.replaceAll(x -> x.deepCopy().without("appId"));
            return ok(slice(l, q, "results", num(q, "limit", 200, 200)));
        }
        if (path.equals("settings/v1/settings") && !get) {
            String name = one(q, "name", "");
            if (name.isEmpty()) throw CrmStore.invalid("name is required", "name");
            if (method.equals("DELETE")) records(path).remove(find(path, "name", name));
            else if (records(path).stream().noneMatch(x -> x.path("name").asText().equals(name))) records(path).add(M.createObjectNode().put("name", name));
            if (q.containsKey("value") && !method.equals("DELETE")) find(path, "name", name).put("value", one(q, "value", ""));
            return new Reply(204, null);
        }
        if (!get || !seed.path("records").has(path)) return null;
        List<ObjectNode> l = new ArrayList<>(records(path));
        if (CONTENT.contains(path)) {
            if (q.containsKey("query")) l.removeIf(x -> !x.path("comment").asText().toLowerCase().contains(one(q, "query", "").toLowerCase()));
            return ok(cms(l, q));
        }
        switch (path) {
            case "analytics/v2/views": case "reports/v2/events": case CHANNELS:
                return ok(M.createArrayNode().addAll(l));
            case "settings/v1/settings":
                l.removeIf(x -> !x.path("name").asText().equals(one(q, "name", x.path("name").asText())));
                return ok(M.createArrayNode().addAll(l));
            case "automation/v2/workflows":
                return ok(M.createObjectNode().set("workflows", M.createArrayNode().addAll(l)));
            case "email/public/v1/subscriptions":
                return ok(M.createObjectNode().set("subscriptionDefinitions", M.createArrayNode().addAll(l)));
            case "broadcast/v1/broadcasts": {
                long since = Long.parseLong(one(q, "since", "0"));
                l.removeIf(x -> x.path("triggerAt").asLong() < since || !one(q, "status", x.path("status").asText()).equals(x.path("status").asText())
                        || !one(q, "channelguid", x.path("channelGuid").asText()).equals(x.path("channelGuid").asText()));
                int off = CrmStore.num(one(q, "offset", "0"), "offset");
                return ok(M.createArrayNode().addAll(l.subList(Math.min(off, l.size()), Math.min(l.size(), off + num(q, "count", 100, 100)))));
            }
            case "email/public/v1/campaigns": {
                l.sort(Comparator.comparingLong((ObjectNode x) -> x.path("lastUpdatedTime").asLong()).reversed());
                l.replaceAll(x -> x.deepCopy().retain("id", "appId", "appName", "lastUpdatedTime"));
                return ok(slice(l, q, "campaigns", num(q, "limit", 1000, 1000)));
            }
            case "email/public/v1/events": {
                long from = Long.parseLong(one(q, "startTimestamp", one(q, "createdat", "0")));
                long to = Long.parseLong(one(q, "endTimestamp", one(q, "createdat", String.valueOf(Long.MAX_VALUE))));
                l.removeIf(x -> x.path("created").asLong() < from || x.path("created").asLong() > to || !one(q, "id", x.path("id").asText()).equals(x.path("id").asText()));
                return ok(slice(l, q, "events", num(q, "limit", 1000, 1000)));
            }
            case "extensions/ecomm/v1/sync-errors":
                l.replaceAll(x -> x.deepCopy().without("appId"));
                return ok(slice(l, q, "results", num(q, "limit", 200, 200)));
            default:
                return null;
        }
    }
}
