/*
 * Uploads one file to HubSpot's file API and reports the outcome as a result row. execute
 * validates the inputs and takes the bytes from a local path, base64 text or a stream. It picks
 * the endpoint by schema, adds multipart parts through addFileParts and buildOptions, and sends
 * the request; parseFileId then writes FileId and Success. An upload failure becomes Success false
 * with a reason instead of an exception.
 */
package MelnoRa;

import java.io.File;
import java.io.InputStream;

public class FileUploadOperation extends HubspotPropertyWriter implements ActionRequest {
   @Override
   public void execute(ConfigContext request) throws ActionException {
      this.prepare(request);
      String fileLocation = request.getValue("fileLocation");
      String encodedData = request.getValue("encodedFileData");
      InputStream content = (InputStream)request.getObject("stream:content");
      String fileName = request.getValue("fileName");
      byte[] data = null;
      if (!StringUtil.isNullOrEmpty(fileLocation)) {
         // Reading from the local disk needs the diskio permission; the other input forms skip
         // this check.
         this.settings.checkPermission("diskio", "UploadFile");
      }

      // Access is always required, along with at least one of the three data sources.
      if (StringUtil.isNullOrEmpty(request.getValue("access"))
         || StringUtil.isNullOrEmpty(fileLocation) && StringUtil.isNullOrEmpty(encodedData) && content == null) {
         throw new ActionException("500", "FileLocation or EncodedFileData/Content and FileName, along with the Access level attribute are required when uploading a file.");
      }

      // A file location wins over encoded data, which wins over the stream, and only the non-path
      // forms require an explicit file name.
      if (StringUtil.isNullOrEmpty(fileLocation)) {
         if (StringUtil.isNullOrEmpty(fileName)) {
            throw new ActionException("500", "FileName is required when setting EncodedFileData or Content.");
         }

         if (!StringUtil.isNullOrEmpty(encodedData)) {
            data = StringUtil.base64Decode(encodedData);
         } else {
            data = StringUtil.readAllBytes(content);
         }
      } else {
         // Without a name, the last part of the path is used, e.g. /tmp/report.pdf gives
         // report.pdf.
         if (StringUtil.isNullOrEmpty(fileName)) {
            File file = new File(fileLocation);
            fileName = file.getName();
         }

         data = StringUtil.readFile(fileLocation);
      }

      // A schema equal to HubSpotv3, ignoring case, uses the v3 files path; any other schema uses
      // the file manager upload path. parseFileId makes the same choice when reading the response.
      this.url = EndpointBuilder.baseUrl(true, false) + (StringUtil.equalsIgnoreCase(this.settings.getSchema(), "HubSpotv3") ? "/files/v3/files" : "/filemanager/api/v3/files/upload");
      request.set("opsettings", this.context);
      this.restRequest = new RestApiRequest(request);
      this.restRequest.open(null, this.url);
      this.addFileParts(this.restRequest.response, data, fileName, request);

      // Only an ActionException from sending or parsing is caught; in either case endRow closes
      // the row.
      try {
         String response = this.restRequest.response.execute("upload");
         this.parseFileId(response);
      } catch (ActionException e) {
         request.addValue("Success", "false");
         request.addValue("Reason", StringUtil.errorMessage(e));
      }

      request.endRow();
   }

   /**
    * A folder id, when given, is sent instead of the folder path; the options JSON and then the
    * file itself are always added.
    */
   private void addFileParts(HttpRequest httpRequest, byte[] data, String fileName, ConfigContext request) throws ActionException {
      String folderId = request.getValue("uploadfolderid");
      String folderPath = request.getValue("uploadfolderpath");
      String charsetHunch = request.getValue("charsethunch");
      if (!StringUtil.isNullOrEmpty(folderId)) {
         httpRequest.part("folderId", folderId);
      } else if (!StringUtil.isNullOrEmpty(folderPath)) {
         httpRequest.part("folderPath", folderPath);
      }

      if (!StringUtil.isNullOrEmpty(charsetHunch)) {
         httpRequest.part("charsetHunch", charsetHunch);
      }

      httpRequest.part("options", this.buildOptions(request));
      httpRequest.part("file", fileName, data);
   }

   private String buildOptions(ConfigContext request) throws ActionException {
      JsonBuilder json = new JsonBuilder();
      json.setTypedValues(true);
      json.put("/json/access", request.getValue("access"));
      // Overwrite defaults to false and is lower-cased, so TRUE is sent as true.
      json.put("/json/overwrite", StringUtil.valueOrDefault(request.getValue("overwrite"), "false").toLowerCase());
      if (!StringUtil.isNullOrEmpty(request.getValue("timetolive"))) {
         json.put("/json/ttl", request.getValue("timetolive"));
      }

      if (!StringUtil.isNullOrEmpty(request.getValue("duplicatevalidationstrategy"))) {
         json.put("/json/duplicateValidationStrategy", request.getValue("duplicatevalidationstrategy"));
      }

      if (!StringUtil.isNullOrEmpty(request.getValue("duplicatevalidationscope"))) {
         json.put("/json/duplicateValidationScope", request.getValue("duplicatevalidationscope"));
      }

      return json.toString();
   }

   private void parseFileId(String response) throws ActionException {
      // v3 responses carry the id at the top level, the others inside the objects array.
      String path = StringUtil.equalsIgnoreCase("HubSpotV3", this.settings.getSchema()) ? "/json/id" : "/json/objects/[1]/id";
      JsonReader reader = new JsonReader();
      reader.setInput(response);
      reader.parse();
      reader.select(path);
      String fileId = reader.getText();
      fileId = StringUtil.trimIf(fileId, true);
      this.responseWriter.addValue("FileId", fileId);
      // Success is true exactly when a non-empty trimmed id came back.
      this.responseWriter.addValue("Success", !StringUtil.isNullOrEmpty(fileId) + "");
   }

   @Override
   public String getName() {
      return null;
   }
}
